/*
 * Fetches a batch of feed items through the apiService field that BaseModel provides, and reports
 * the result to an OnLoadListener. The call passes the user id, limit, GlobalParams.systemInfo and
 * category, and is enqueued with Retrofit, so the listener runs later from a callback, after
 * requestHomeData has returned. A null listener means the result is dropped.
 */
package com.jalvetor.cpsv.ui.home.fragment.home.feed;

import com.jalvetor.cpsv.GlobalParams;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedListModel implements BaseModel {
    /**
     * The request is asynchronous. The listener gets onLoadSuccess only for a successful response
     * with a body, and onLoadError with 600 otherwise.
     */
    public void requestHomeData(String userid, String limit,String category, final OnLoadListener loadListener) {
        // systemInfo sits between limit and category here, and this order has to match the
        // getHomeData declaration.
        apiService.getHomeData(userid,limit, GlobalParams.systemInfo,category).enqueue(new Callback<Bean<List<FeedBean>>>() {
            @Override
            public void onFailure(Call<Bean<List<FeedBean>>> call, Throwable t) {
                if (loadListener != null) {
                    loadListener.onLoadError(t, 600);
                }
            }

            @Override
            public void onResponse(Call<Bean<List<FeedBean>>> call, Response<Bean<List<FeedBean>>> response) {
                // An HTTP error or an empty body reaches the else branch with a null Throwable,
                // while onFailure passes on the real error.
                if (loadListener != null && response.body() != null && response.isSuccessful()) {
                    loadListener.onLoadSuccess(response.body());
                } else if (loadListener != null) {
                    loadListener.onLoadError(null, 600);
                }
            }
        });
    }
}
