package com.jalbetec.util;

import android.util.Log;

import okhttp3.OkHttpClient;

/**
 * Debug set-up of the report client: logs each request and its answer.
 */
public class HttpClientConfigurer {
    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            Log.d("HttpClientConfigurer", chain.request().method() + " " + chain.request().url() + " -> " + response.code());
            return response;
        });
    }
}
