/*
 * Wraps the Retrofit calls behind the video detail screen, each enqueued asynchronously on
 * apiService, a constant this class gets from the BaseModel interface. The three loaders share one
 * rule: a reply counts only if it is HTTP-successful, has a body and that body's code is 1. In
 * that case the whole Bean wrapper goes to onLoadSuccess, and the presenter unwraps the payload
 * with getData(). Every other outcome, including a network failure, becomes onLoadError(null,
 * 600).
 */
package com.jalvetor.cpsv.ui.videodetail;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailModel implements BaseModel {

    void collectFeed(String feedId, OnLoadListener onLoadListener) {
        apiService.feedCollect(feedId).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {

            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Example: a 200 reply whose body has code 0 and a dropped connection both end as
     * onLoadError(null, 600), so a listener cannot tell a server refusal from a network error by
     * the arguments alone.
     */
    void loadCollection(String userId, String seqId, OnLoadListener callback) {
        apiService.collection(userId, seqId).enqueue(new Callback<Bean<FeedListBean>>() {
            @Override
            public void onResponse(Call<Bean<FeedListBean>> call, Response<Bean<FeedListBean>> response) {
                // The && chain stops before getCode() when body() is null, so an empty reply falls
                // to the error branch instead of throwing.
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    // A null listener is allowed; the result is then simply dropped.
                    if(callback != null) {
                        callback.onLoadSuccess(response.body());
                    }
                } else {
                    if(callback != null) {
                        callback.onLoadError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<FeedListBean>> call, Throwable t) {
                if(callback != null) {
                    callback.onLoadError(null, 600);
                }
            }
        });
    }

    void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content, OnLoadListener onLoadListener) {
        apiService.sendDanmu(videoId, type, videoTime, emoticonId, content).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {

            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {

            }
        });
    }

    void cancelFeed(String feedId, OnLoadListener onLoadListener) {
        apiService.feedcancel(feedId).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {

            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Same success rule and error code as loadCollection, against the topic list endpoint, with
     * the topic id and paging seqId passed through unchanged.
     */
    void loadTopicList(String topicId, String seqId, OnLoadListener callback) {
        apiService.topicList(topicId, seqId).enqueue(new Callback<Bean<FeedListBean>>() {
            @Override
            public void onResponse(Call<Bean<FeedListBean>> call, Response<Bean<FeedListBean>> response) {
                if(response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    if(callback != null) {
                        callback.onLoadSuccess(response.body());
                    }
                } else {
                    if(callback != null) {
                        callback.onLoadError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<FeedListBean>> call, Throwable t) {
                if(callback != null) {
                    callback.onLoadError(null, 600);
                }
            }
        });
    }

    void loadDanmu(String videoId, OnLoadListener callback) {
        apiService.getDanmu(videoId).enqueue(new Callback<Bean<BarrageListBean>>() {
            @Override
            public void onResponse(Call<Bean<BarrageListBean>> call, Response<Bean<BarrageListBean>> response) {
                // Here body() is tested before isSuccessful(); the outcome matches the other
                // loaders because all three checks must pass.
                if(response.body() != null && response.isSuccessful() && response.body().getCode() == 1) {
                    if(callback != null) {
                        callback.onLoadSuccess(response.body());
                    }
                } else {
                    if(callback != null) {
                        callback.onLoadError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<BarrageListBean>> call, Throwable t) {
                if(callback != null) {
                    callback.onLoadError(null, 600);
                }
            }
        });
    }
}
