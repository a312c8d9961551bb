/*
 * Issues the two network requests behind the topic screen through apiService and reports results
 * to an OnLoadListener. A response counts as success only when HTTP succeeds, the body exists and
 * its code is 1. The listener may be null, and every call to it is guarded.
 */
package com.jalvetor.cpsv.ui.topic;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicModel implements BaseModel {

    /**
     * Only success reaches the listener; a code other than 1, an empty body or a network failure
     * produces no callback, so the caller's error handler is never reached for topic details.
     */
    void requestTopicInfo(String id,final OnLoadListener loadListener) {
        apiService.topicInfo(id).enqueue(new Callback<Bean<TopicInfo>>() {
            @Override
            public void onResponse(Call<Bean<TopicInfo>> call, Response<Bean<TopicInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    if (loadListener != null)
                        loadListener.onLoadSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Bean<TopicInfo>> call, Throwable throwable) {
            }
        });
    }

    void requestTopicList(String id, String lastId, final OnLoadListener loadListener) {
        apiService.topicList(id, lastId).enqueue(new Callback<Bean<FeedListBean>>() {
            @Override
            public void onResponse(Call<Bean<FeedListBean>> call, Response<Bean<FeedListBean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 1) {
                    if (loadListener != null)
                        loadListener.onLoadSuccess(response.body());
                } else {
                    // Every failed page, whether a bad response or a transport error, reports the
                    // same code 600 with a null throwable.
                    if (loadListener != null) loadListener.onLoadError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<FeedListBean>> call, Throwable throwable) {
                if (loadListener != null) loadListener.onLoadError(null, 600);
            }
        });
    }
}
