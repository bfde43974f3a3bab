/*
 * Measures each API call passing through it and reports the outcome to AnalyticsTracker, also
 * logging details in debug builds. Request details come from the OpApiName, OpResSize and
 * OpAutoRetry request headers. The outcome comes from the response's protocol, its x-request-time
 * header and the OpAutoRetry count RetryInterceptor writes, or from the exception thrown further
 * down. Reporting happens in finally, so it covers both successful and failed calls.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.cache.RemoteConfig;
import com.lorrenia.framework.feature.ApiLogSwitch;
import com.lorrenia.framework.log.AnalyticsTracker;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long startMillis = System.currentTimeMillis();
        Request request = chain.request();
        HttpUrl url = null;
        String params = "";
        String host = "";
        if (request != null) {
            url = request.url();
        }

        boolean retried = false;
        try {
            if (request != null) {
                // Boolean.valueOf returns false for a missing header or for any text other than
                // "true", ignoring case.
                retried = Boolean.valueOf(request.header("OpAutoRetry"));
            }
        } catch (Exception e) {
        }

        // These defaults are reported when a value cannot be found: -1 for size, -1 for rtt, zero
        // retries and empty strings.
        long content = -1;
        String api = "";
        String protocol = "";
        int retryCtn = 0;
        long rtt = -1;

        if (url != null) {
            host = url.host();
            params = url.query();
            api = request.header("OpApiName");
            String size = request.header("OpResSize");
            if (!TextUtils.isEmpty(size)) {
                try {
                    // A non-numeric OpResSize is ignored, so the size stays -1.
                    content = Long.parseLong(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Response resp = null;
        chain.call();
        String status = "deadbeaf";
        String message = "";
        try {
            resp = chain.proceed(request);

            if (resp != null) {
                status = resp.code() + "";
                try {
                    protocol = resp.protocol().name();

                    Logger.d("LogProtocol: " + protocol);
                    // x-request-time is in seconds and is converted to ms: "0.125" gives 125. If
                    // it is missing or unparseable, rtt stays -1.
                    try {
                        float rttSec = Float.parseFloat(resp.header("x-request-time"));
                        rtt = (long) (rttSec * 1000);
                        Logger.d(request.url().host() + " " + resp.protocol().name() + " LogRTT: " + rtt);
                    } catch (Exception e) {
                    }

                    // The header is present only when RetryInterceptor made more than one attempt,
                    // so "0" covers a first-try response. After two attempts the value is "2".
                    String retryHeader = resp.header("OpAutoRetry", "0");
                    retryCtn = Integer.parseInt(retryHeader);
                } catch (Exception e) {

                }
            }
            return resp;
        } catch (Exception e) {
            // A failure leaves no response carrying a retry count, so a request that asked for
            // auto-retry is reported as 3 retries. The status becomes the exception's class name,
            // and the exception is rethrown once the finally block has reported it.
            if (retried) {
                retryCtn = 3;
            }
            status = e.getClass().getName();
            message = e.getMessage();
            throw e;
        } finally {
            long endTime = System.currentTimeMillis();
            long period = endTime - startMillis;
            if (resp != null) {
                Logger.d("LogTotalCost: " + period);
                // The payload, not the OkHttp body object: Gson cannot walk OkHttp internals.
                if (AppConfig.Companion.isDebug()) {
                    try {
                        // peekBody copies at most 64 * 1024 = 65,536 bytes without consuming the
                        // body, so callers can still read the full response.
                        Logger.d("response:::" + resp.peekBody(64 * 1024).string());
                    } catch (Exception e) {
                        Logger.d("response::: unreadable");
                    }
                }
            }
            // shouldLog(false) always returns false. A report is therefore sent only when
            // ApiLogSwitch is enabled and the request named an API; requests without OpApiName are
            // never reported.
            if (shouldLog(false) || ApiLogSwitch.isEnabled() && !TextUtils.isEmpty(api)) {
                if (AppConfig.Companion.isDebug()) {
                    // Holding the lock keeps one request's lines together when several calls run
                    // at once through this shared instance.
                    synchronized (this) {
                        if (!TextUtils.isEmpty(api)) {
                            LogUtils.d("LoggingInterceptor", "Start request ...");
                            LogUtils.d("LoggingInterceptor", "  " + url);
                            LogUtils.d("LoggingInterceptor", "  api name:" + api);
                            LogUtils.d("LoggingInterceptor", "  host:" + host);
                            LogUtils.d("LoggingInterceptor", "  params:" + params);
                            LogUtils.d("LoggingInterceptor", "  response total time:" + period);
                            LogUtils.d("LoggingInterceptor", "  Response cod:" + status);
                            LogUtils.d("LoggingInterceptor", "  Resource size:" + content);
                            LogUtils.d("LoggingInterceptor", "  Retry count:" + retryCtn);
                        }
                    }
                }

                // The start time is sent in whole seconds and the duration in milliseconds; for
                // example, a startMillis of 5,123 is sent as 5.
                AnalyticsTracker.getInstance().reportApiRequest(
                        api,
                        host,
                        params,
                        (startMillis / 1000),
                        period,
                        status,
                        content,
                        retryCtn,
                        message,
                        protocol,
                        rtt);
            }
        }
    }

    /**
     * Returns true only when both the argument and the allow_report_api_log remote flag are true.
     */
    private boolean shouldLog(boolean defaultValue) {
        return defaultValue && RemoteConfig.INSTANCE.isEnabled("allow_report_api_log");
    }
}
