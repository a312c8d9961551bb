/*
 * Builds APIService clients. Each call creates a new OkHttpClient, with 15 s connect and write
 * timeouts, a 20 s read timeout and the signing interceptor, plus a new Retrofit that parses JSON
 * with Gson. The no-argument form reads the base URL from string resources.
 */
package com.jalvetor.cpsv.network;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    public static APIService createApiService() {
        return createApiService(StringUtils.getString(R.string.BASE_URL));
    }

    private static APIService buildService(Class<APIService> serviceClass, String baseUrl) {
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends in '/'.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).client(createHttpClientBuilder().build()).build();
        return retrofit.create(serviceClass);
    }

    public static APIService createApiService(String baseUrl) {
        return buildService(APIService.class, baseUrl);
    }

    private static OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(new HttpCommonParameterInterceptor());
        return builder;
    }
}
