/*
 * A Retrofit callback that discards both the response and any failure, so a Bean request can be
 * enqueued without handling its outcome.
 */
package com.jalvetor.cpsv.widget.dialog;

import android.support.annotation.NonNull;

import com.jalvetor.cpsv.bean.Bean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmptyBeanCallback implements Callback<Bean> {
  @Override
  public void onResponse(@NonNull Call<Bean> call, @NonNull Response<Bean> response) {
  }

  @Override
  public void onFailure(@NonNull Call<Bean> call, @NonNull Throwable t) {
  }
}
