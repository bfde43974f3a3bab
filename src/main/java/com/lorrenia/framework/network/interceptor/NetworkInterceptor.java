package com.lorrenia.framework.network.interceptor;

import com.lorrenia.framework.network.NetworkEnv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The image client's interceptor (ApplicationLoader): image requests carry the app's user agent.
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", NetworkEnv.getUserAgent())
                .build());
    }
}
