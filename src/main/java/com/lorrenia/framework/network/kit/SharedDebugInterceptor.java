package com.lorrenia.framework.network.kit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The debug hook shared by every client NetworkFactory builds. Nothing in the app sets a debug
 * rule, so a request goes through unchanged.
 */
public class SharedDebugInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
