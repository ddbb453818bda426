/*
 * Builds a Retrofit service on an OkHttp client with a 15 s connect timeout, a 30 s read timeout
 * and a fixed order of interceptors, then adds the call adapter and a converter.
 */
package com.elrevan.init.common.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the SDK's Retrofit service on OkHttp. The interceptor passed in runs first and sees the
 * plain form body; SignInterceptor then signs and encrypts every request.
 */
public class RetrofitBuilder {

    public static <T> T create(Context context, String baseUrl, CallAdapter.Factory callAdapterFactory,
                               Class<T> serviceClass, Interceptor interceptor,
                               Interceptor networkInterceptor, Converter.Factory converterFactory) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added, so adding the caller's
        // interceptor before SignInterceptor is what gives it the unsigned body.
        if (interceptor != null) {
            client.addInterceptor(interceptor);
        }
        client.addInterceptor(new SignInterceptor());
        // Network interceptors run after all application interceptors, so this one sees the
        // request after SignInterceptor has signed and encrypted it.
        if (networkInterceptor != null) {
            client.addNetworkInterceptor(networkInterceptor);
        }
        // Retrofit refuses a base URL whose path does not end in a slash, so one is added:
        // host/api becomes host/api/. A null baseUrl fails here.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // callAdapterFactory must not be null, because Retrofit's builder rejects a null factory;
        // a null converterFactory falls back to Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(converterFactory != null ? converterFactory : GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
