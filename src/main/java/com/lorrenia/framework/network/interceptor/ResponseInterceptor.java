package com.lorrenia.framework.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The last application interceptor: the Op* headers only steer the interceptors above it
 * (RetryInterceptor, LoggingInterceptor), so they are taken off before the request leaves.
 */
public class ResponseInterceptor implements Interceptor {
    private static final String[] CONTROL_HEADERS = {
            "OpApiName", "OpResSize", "OpAutoRetry", "OpAutoRetry_maxRetries", "OpAutoRetry_backoffMult"
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (String name : CONTROL_HEADERS) {
            builder.removeHeader(name);
        }
        return chain.proceed(builder.build());
    }
}
