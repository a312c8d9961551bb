/*
 * Issues the home feed's network requests through Retrofit, each enqueued asynchronously so the
 * caller returns at once. The feed page, feed list and danmu fetches report through an
 * OnLoadListener. On success the listener receives the whole response Bean. An HTTP failure, empty
 * body, server code other than 1 or transport error each becomes onLoadError(null, 600). The
 * collect, cancel-collect and send-danmu requests ignore their responses and do not call the
 * listener they receive.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.network.ServiceGenerator;
import com.jalvetor.cpsv.ui.base.BaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFeedModel implements BaseModel {

    /**
     * Builds a new API service for this call and requests getFeedH with type and topicId; the body
     * arrives as Bean<List<FeedBean>>, which HomeFeedPresenter casts back to a list.
     */
    void fetchHomeFeed(String type, String topicId, OnLoadListener loadListener) {
        ServiceGenerator.createApiService()
                .getFeedH(type, topicId)
                .enqueue(new Callback<Bean<List<FeedBean>>>() {
                    @Override
                    public void onResponse(Call<Bean<List<FeedBean>>> call, Response<Bean<List<FeedBean>>> response) {
                        // The null check must come first because getCode is read from the body;
                        // for example HTTP 200 with code 0 still takes the error branch.
                        if (response.body() != null && response.isSuccessful() && response.body().getCode() == 1) {
                            // A null listener turns the call into a fire-and-forget request.
                            if (loadListener != null) {
                                loadListener.onLoadSuccess(response.body());
                            }
                        } else {
                            if (loadListener != null) {
                                // The throwable is not passed on and every failure uses code 600,
                                // so listeners cannot tell a rejected request from a network
                                // error.
                                loadListener.onLoadError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<List<FeedBean>>> call, Throwable t) {
                        if (loadListener != null) {
                            loadListener.onLoadError(null, 600);
                        }
                    }
                });
    }

    /**
     * Same success rule as fetchHomeFeed but against getFeedV, yielding Bean<List<FeedListBean>>;
     * it takes no page argument, so a load-more call sends the same request as a first load.
     */
    void fetchFeedList(String type, String topicId, OnLoadListener loadListener) {
        ServiceGenerator.createApiService()
                .getFeedV(type, topicId)
                .enqueue(new Callback<Bean<List<FeedListBean>>>() {
                    @Override
                    public void onResponse(Call<Bean<List<FeedListBean>>> call, Response<Bean<List<FeedListBean>>> response) {
                        if (response.body() != null && response.isSuccessful() && response.body().getCode() == 1) {
                            if (loadListener != null) {
                                loadListener.onLoadSuccess(response.body());
                            }
                        } else {
                            if (loadListener != null) {
                                loadListener.onLoadError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<List<FeedListBean>>> call, Throwable t) {
                        if (loadListener != null) {
                            loadListener.onLoadError(null, 600);
                        }
                    }
                });
    }

    /**
     * Uses apiService instead of a new ServiceGenerator service; both callbacks are empty, so the
     * outcome reaches no one.
     */
    void collectFeed(String id, OnLoadListener loadListener) {
        apiService
                .feedCollect(id)
                .enqueue(new Callback<Bean>() {
                    @Override
                    public void onResponse(Call<Bean> call, Response<Bean> response) {
                    }

                    @Override
                    public void onFailure(Call<Bean> call, Throwable t) {
                    }
                });
    }

    /**
     * Posts feedcancel for id; as with collectFeed, the response is dropped.
     */
    void cancelCollect(String id, OnLoadListener loadListener) {
        apiService
                .feedcancel(id)
                .enqueue(new Callback<Bean>() {
                    @Override
                    public void onResponse(Call<Bean> call, Response<Bean> response) {
                    }

                    @Override
                    public void onFailure(Call<Bean> call, Throwable t) {
                    }
                });
    }

    /**
     * Applies the code-1 success rule to getDanmu and delivers Bean<BarrageListBean> to the
     * listener.
     */
    void fetchDanmu(String videoId, OnLoadListener loadListener) {
        apiService
                .getDanmu(videoId)
                .enqueue(new Callback<Bean<BarrageListBean>>() {
                    @Override
                    public void onResponse(Call<Bean<BarrageListBean>> call, Response<Bean<BarrageListBean>> response) {
                        if (response.body() != null && response.isSuccessful() && response.body().getCode() == 1) {
                            if (loadListener != null) {
                                loadListener.onLoadSuccess(response.body());
                            }
                        } else {
                            if (loadListener != null) {
                                loadListener.onLoadError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<BarrageListBean>> call, Throwable t) {
                        if (loadListener != null) {
                            loadListener.onLoadError(null, 600);
                        }
                    }
                });
    }

    /**
     * Sends the five fields in the order given and discards the response; loadListener is not
     * called.
     */
    void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content, OnLoadListener loadListener) {
        apiService
                .sendDanmu(videoId, type, videoTime, emoticonId, content)
                .enqueue(new Callback<Bean>() {
                    @Override
                    public void onResponse(Call<Bean> call, Response<Bean> response) {
                    }

                    @Override
                    public void onFailure(Call<Bean> call, Throwable t) {
                    }
                });
    }
}
