/*
 * Sends three login requests through the shared apiService: an SMS code, a phone-and-code login,
 * and a login through another platform's account. Each result goes to an OnLoadListener. Every
 * request is enqueued with Retrofit, so the callbacks run after the method has returned. All three
 * follow the same rule: a successful response with a body goes to onLoadSuccess, and anything else
 * goes to onLoadError with code 600. A null listener means the result is dropped.
 */
package com.jalvetor.cpsv.ui.login;

import android.text.TextUtils;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;
import com.jalvetor.cpsv.network.RequestHashMap;
import com.jalvetor.cpsv.ui.base.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel implements BaseModel {
    /**
     * A failed or empty response goes to onLoadError with a null Throwable, here as in both logins,
     * so listeners must not dereference it.
     */
    public void sendSms(String mobile, final OnLoadListener loadListener) {
        apiService.sendSMS(mobile).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (loadListener != null && response.body() != null && response.isSuccessful()) {
                    loadListener.onLoadSuccess(response.body());
                } else {
                    // Without braces, this check guards only the single call below it.
                    if (loadListener != null)
                    loadListener.onLoadError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (loadListener != null) {
                    // A transport failure passes the real Throwable, unlike the response branch.
                    loadListener.onLoadError(t, 600);
                }
            }
        });
    }

    public void login(String mobile, String code, final OnLoadListener loadListener) {
        // The third argument of apiService.login is always null here.
        apiService.login(mobile, code,null).enqueue(new Callback<Bean<UserInfo>>() {
            @Override
            public void onResponse(Call<Bean<UserInfo>> call, Response<Bean<UserInfo>> response) {
                if (loadListener != null && response.body() != null && response.isSuccessful()) {
                    loadListener.onLoadSuccess(response.body());
                } else if (loadListener != null) {
                    loadListener.onLoadError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<UserInfo>> call, Throwable t) {
                if (loadListener != null) {
                    loadListener.onLoadError(t, 600);
                }
            }
        });
    }

    public void otherPlatformLogin(String nickname, String avatar, String openId, String unionid,String type, final OnLoadListener loadListener) {
        // The fields are gathered into a RequestHashMap so that an optional field can be left out
        // of the request.
        RequestHashMap requestHashMap = new RequestHashMap();
        requestHashMap.put("nickname", nickname);
        requestHashMap.put("avatar", avatar);
        requestHashMap.put("openid", openId);
        requestHashMap.put("type", type);
        // TextUtils.isEmpty is true for both null and "", so unionid is sent only when it has
        // content; the other four fields are put as given.
        if (!TextUtils.isEmpty(unionid))
            requestHashMap.put("unionid", unionid);

        apiService.otherPlatformLogin(requestHashMap).enqueue(new Callback<Bean<UserInfo>>() {
            @Override
            public void onResponse(Call<Bean<UserInfo>> call, Response<Bean<UserInfo>> response) {
                // As with login, a non-successful response or an empty body goes to onLoadError.
                if (loadListener != null && response.body() != null && response.isSuccessful()) {
                    loadListener.onLoadSuccess(response.body());
                } else if (loadListener != null) {
                    loadListener.onLoadError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<UserInfo>> call, Throwable t) {
                if (loadListener != null) {
                    // As in the other two requests, a transport failure passes the real Throwable
                    // with code 600.
                    loadListener.onLoadError(t, 600);
                }
            }
        });
    }

}
