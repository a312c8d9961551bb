/*
 * Fetches one page of a user's liked or published feeds from the app's Retrofit API service and
 * reports the result through an OnLoadListener. Both requests are asynchronous. A reply counts as
 * success only when the HTTP status is successful, the body is present and its code is 1. Every
 * other outcome, including a network failure, reports error code 600 with no throwable.
 */
package com.jalvetor.cpsv.ui.personal.center.fragment.praise;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PraiseModel implements BaseModel {

  /**
   * 用户点赞接口
   */
  void requestLikes(String userId, String page, OnLoadListener loadListener){
    // Queues the call; with Retrofit's default Android setup the callbacks run on the main thread,
    // where the presenter updates the view.
    Call<Bean<FeedListBean>> call = BaseModel.apiService.collection(userId,page);
    call.enqueue(new Callback<Bean<FeedListBean>>() {
      @Override
      public void onResponse(Call<Bean<FeedListBean>> call, Response<Bean<FeedListBean>> response) {
        if(response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
          if(loadListener != null) {
            loadListener.onLoadSuccess(response.body());
          }
        }else {
          if(loadListener != null) {
            loadListener.onLoadError(null, 600);
          }
        }
      }

      @Override
      public void onFailure(Call<Bean<FeedListBean>> call, Throwable t) {
        // Transport failures also drop the throwable, so callers cannot tell them apart from a
        // rejected reply.
        if(loadListener != null) {
          loadListener.onLoadError(null, 600);
        }
      }
    });
  }

  /**
   * 用户发布接口
   */
  void requestPublishes(String userId, String page, OnLoadListener loadListener) {
    // Same flow as requestLikes, against the publish endpoint.
    Call<Bean<FeedListBean>> call = BaseModel.apiService.publish(userId,page);
    call.enqueue(new Callback<Bean<FeedListBean>>() {
      @Override
      public void onResponse(
          Call<Bean<FeedListBean>> call, Response<Bean<FeedListBean>> response) {
        if(response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
          if(loadListener != null) {
            loadListener.onLoadSuccess(response.body());
          }
        }else {
          if(loadListener != null) {
            loadListener.onLoadError(null, 600);
          }
        }
      }

      @Override
      public void onFailure(Call<Bean<FeedListBean>> call, Throwable t) {
        if(loadListener != null) {
          loadListener.onLoadError(null, 600);
        }
      }
    });
  }
}
