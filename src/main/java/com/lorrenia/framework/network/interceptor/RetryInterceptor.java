/*
 * Re-sends a request whose response or exception allows a retry, waiting longer before each new
 * attempt, and marks the final response with the number of attempts. Defaults come from the
 * constructor. The OpAutoRetry, OpAutoRetry_maxRetries and OpAutoRetry_backoffMult request headers
 * can switch retry on and override the limit and wait for one request. The listener is told before
 * each wait, and LoggingInterceptor, which runs outside this one, reads the OpAutoRetry count
 * written here.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private RetryListener retryListener;
    private int maxRetries;
    private int backoffMillis;
    private String elapsedTimeHeader;
    private boolean retryEnabled;

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Sets the retry limit and whether every request may be retried; the backoff stays 2000 ms
     * unless setBackoffMillis changes it.
     */
    public RetryInterceptor(int maxRetries, boolean retryEnabled) {
        this.maxRetries = 3;
        this.backoffMillis = 2000;
        this.elapsedTimeHeader = "x-time-elapsed";
        this.retryEnabled = false;
        this.maxRetries = maxRetries;
        this.retryEnabled = retryEnabled;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setBackoffMillis(int backoffMillis) {
        this.backoffMillis = backoffMillis;
    }

    /**
     * Defaults to 3 retries and a 2000 ms backoff, retrying only requests that send OpAutoRetry:
     * true.
     */
    public RetryInterceptor() {
        this.maxRetries = 3;
        this.backoffMillis = 2000;
        this.elapsedTimeHeader = "x-time-elapsed";
        this.retryEnabled = false;
        this.maxRetries = 3;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = null;

        if (request != null) {
            url = request.url();
        }

        int maxRetries = this.maxRetries;
        int backOffMultiplier = this.backoffMillis;
        boolean retry = false;
        // Integer.valueOf throws on a missing or non-numeric header, so each failed parse keeps
        // the instance default.
        if (request != null) {
            try {
                retry = Boolean.valueOf(request.header("OpAutoRetry"));
            } catch (Exception e) {

            }
            try {
                maxRetries = Integer.valueOf(request.header("OpAutoRetry_maxRetries"));
            } catch (Exception e) {

            }
            try {
                backOffMultiplier = Integer.valueOf(request.header("OpAutoRetry_backoffMult"));
            } catch (Exception e) {

            }
        }

        int retryCtn = 0;
        Response response = null;

        while (true) {
            // Recomputed on each pass: the response checks below may clear it, while a thrown
            // exception leaves it as computed here.
            boolean needRetry = url != null && (retryEnabled || retry);

            try {
                if (response != null) {
                    // OkHttp refuses a new exchange while the previous response is open.
                    response.close();
                }
                response = chain.proceed(request);

                if (response != null) {
                    response.code();
                    if (response.protocol() == Protocol.QUIC && response.code() >= 400) {
                        // a failed QUIC response is sent once more and that result is returned
                        needRetry = true;
                        response.close();
                        return chain.proceed(request);
                    }
                    // A 5xx from a URL under the base URL, any response carrying x-time-elapsed,
                    // and any 2xx or 3xx are not retried. Everything else stays eligible, such as
                    // a 4xx or a 5xx from another host.
                    if ((response.code() >= 500 && url != null
                            && url.toString().startsWith(NetworkFactory.resolveBaseUrl()))
                            || !TextUtils.isEmpty(response.header(elapsedTimeHeader))) {
                        needRetry = false;
                    } else if (response.code() >= 200 && response.code() < 400) {
                        needRetry = false;
                    }
                }
            } catch (Exception e) {
                e.getClass().getName();
                // The exception is rethrown when retry is off or when this was attempt maxRetries
                // + 1. Otherwise it is swallowed and the loop tries again.
                if (retryCtn == maxRetries || !needRetry) {
                    throw e;
                }
            } finally {
                // retryCtn counts the attempts made. With maxRetries 1 and a 2000 ms backoff, the
                // first failure gives retryCtn 1, a 2000 ms wait and a second attempt. After that
                // attempt retryCtn is 2, above the limit, so the loop ends.
                if (++retryCtn > maxRetries) {
                    LogUtils.d("LoggingInterceptor", "Exit retry!" + request);
                    needRetry = false;
                }
                if (needRetry) {
                    if (this.retryListener != null) {
                        this.retryListener.onRetry();
                    }

                    try {
                        // The backoff grows linearly: the n-th wait is n times the multiplier,
                        // which gives 2000, 4000 and 6000 ms with the defaults.
                        int waitMillis = retryCtn * backOffMultiplier;
                        LogUtils.d("LoggingInterceptor", "Wait " + waitMillis + " ms to retry connection ...");
                        Thread.sleep(waitMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        if (response != null) {
                            response.close();
                        }
                        throw new InterruptedIOException("Retry interrupted");
                    }
                }
            }

            if (!needRetry) {
                // A response from the first attempt is returned unchanged. Later ones carry
                // OpAutoRetry set to the attempt count, e.g. "2" after one retry.
                if (response != null && retryCtn > 1) {
                    return response.newBuilder().header("OpAutoRetry", "" + retryCtn).build();
                } else {
                    return response;
                }
            }
        }
    }
}
