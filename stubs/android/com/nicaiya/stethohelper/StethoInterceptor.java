package com.nicaiya.stethohelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in of StethoHelper's OkHttp network interceptor (the library is not on the registries
 * served here). Stetho's inspector is not rebuilt: the exchange goes through unchanged.
 */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
