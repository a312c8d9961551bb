package com.jalvetor.cpsv.ui.login;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.impl.OnLoadListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This callback forwards to listener. A null listener drops every result, and a non-successful or
 * empty response calls nothing.
 */
class LoginModel$4 implements Callback<Bean> {
    OnLoadListener listener;
    @Override
    public void onFailure(Call<Bean> call, Throwable t) {
        if (listener != null) {
            listener.onLoadError(t, 600);
        }
    }

    @Override
    public void onResponse(Call<Bean> call, Response<Bean> response) {
        if (listener != null && response.body() != null && response.isSuccessful()) {
            listener.onLoadSuccess(response.body());
        }
    }
}
