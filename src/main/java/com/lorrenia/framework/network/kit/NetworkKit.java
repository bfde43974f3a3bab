/*
 * Adds an OkHttp network interceptor that logs each exchange's method, URL, status and elapsed
 * time, or the IOException when the exchange fails.
 */
package com.lorrenia.framework.network.kit;

import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds only: logs each exchange as it goes over the network (method, URL, status, time).
 */
public final class NetworkKit {
    private static final String TAG = "NetworkKit";

    private NetworkKit() {
    }

    public static void install(OkHttpClient.Builder builder) {
        // A network interceptor sits below OkHttp's own retry and redirect handling, so each
        // exchange that goes over the wire gets its own log line.
        builder.addNetworkInterceptor(chain -> {
            Request request = chain.request();
            long start = System.nanoTime();
            try {
                Response response = chain.proceed(request);
                // Nanoseconds are divided by 1000000 and truncated to whole milliseconds:
                // 2,499,999 ns logs as 2 ms.
                Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                        + " in " + (System.nanoTime() - start) / 1000000 + " ms");
                return response;
            } catch (IOException e) {
                Log.d(TAG, request.method() + " " + request.url() + " failed: " + e);
                // The exception is rethrown so the caller still sees the failure; this interceptor
                // only observes.
                throw e;
            }
        });
    }
}
