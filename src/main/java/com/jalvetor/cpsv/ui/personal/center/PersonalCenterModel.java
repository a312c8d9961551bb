/*
 * Fetches or updates the user's profile through apiService and hands the Bean<UserInfo> answer to
 * a listener. Both requests run asynchronously and share one callback builder, so they report to
 * their listeners in the same way.
 */
package com.jalvetor.cpsv.ui.personal.center;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.ui.base.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalCenterModel implements BaseModel {

    /**
     * Sends nickname, avatar and tags in a single update request. Its answer arrives through
     * passBody exactly like getUserInfo's.
     */
    void updateProfile(String nickname, String avatar, String tags, OnLoadListener loadListener) {
        apiService.update(nickname, avatar, tags).enqueue(passBody(loadListener));
    }

    void getUserInfo(String userId, OnLoadListener loadListener) {
        apiService.getinfo(userId).enqueue(passBody(loadListener));
    }

    /**
     * A successful response with a body goes to the listener whatever its code, since the presenter
     * reads the code itself; a transport failure gives onLoadError with code 600.
     */
    private Callback<Bean<UserInfo>> passBody(final OnLoadListener loadListener) {
        return new Callback<Bean<UserInfo>>() {
            @Override
            public void onResponse(Call<Bean<UserInfo>> call, Response<Bean<UserInfo>> response) {
                // A null listener is allowed: the request still runs, but its answer is dropped.
                if (loadListener != null && response.body() != null && response.isSuccessful()) {
                    loadListener.onLoadSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Bean<UserInfo>> call, Throwable t) {
                if (loadListener != null) {
                    loadListener.onLoadError(t, 600);
                }
            }
        };
    }
}
