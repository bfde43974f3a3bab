/*
 * Rewrites every outgoing request with locale, device, tracing, content-type and authentication
 * headers before passing it down the chain. intercept delegates to addHeaders, which filters each
 * value through isValidHeaderValue and builds a per-request id from a process-wide random prefix.
 * It then calls addAuthHeaders, which adds a token, a timestamp and a signature over the URL's
 * path and query.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkEnv;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LanguageUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.SignatureUtils;
import com.lorrenia.framework.utils.TelephonyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Created once when the class loads: a UUID with its dashes removed, which is 32 hex
     * characters shared by all requests from this process.
     */
    private static final String requestIdPrefix = randomUuid().replace("-", "");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addHeaders(request);
        return chain.proceed(request);
    }

    /**
     * Uses header() throughout, so each value replaces any same-named header the caller set. This
     * includes Accept and Content-Type, which are always forced to application/json.
     */
    public Request addHeaders(Request request) {
        Request.Builder reqBuilder = request.newBuilder();

        String country = LanguageUtils.getCountry();
        if (isValidHeaderValue(country)) {
            reqBuilder.header("X-AppEngine-Country", country);
        }

        String language = LanguageUtils.getLanguage();
        if (isValidHeaderValue(language)) {
            reqBuilder.header("app-language", language);
            reqBuilder.header("locale", language);
        }

        ArrayList<String> languages = LanguageUtils.getContentLanguages();
        // Joins only the valid entries with commas, e.g. ["en", "", "fr"] becomes "en,fr". The
        // header is set even when the result is empty.
        StringBuilder languageBuilder = new StringBuilder();
        for (int i = 0; i < languages.size(); i++) {
            String l = languages.get(i);
            if (isValidHeaderValue(l)) {
                if (languageBuilder.length() > 0) {
                    languageBuilder.append(",");
                }
                languageBuilder.append(l);
            }
        }
        reqBuilder.header("X-Content-Languages", languageBuilder.toString());

        String country2 = LanguageUtils.getCountry();
        if (isValidHeaderValue(country2)) {
            reqBuilder.header("country", country2);
        }

        // Times the carrier lookup and logs its cost in milliseconds.
        final long start = System.currentTimeMillis();
        String mcc = TelephonyUtils.getMccMnc(App.INSTANCE);
        if (isValidHeaderValue(mcc)) {
            reqBuilder.header("mcc_mnc", mcc);
        }
        LogUtils.d("jdoe: cost " + (System.currentTimeMillis() - start));

        String cpuAbi = DeviceUtils.getCpuAbi();
        if (isValidHeaderValue(cpuAbi)) {
            reqBuilder.header("cpu-abi", cpuAbi);
        }

        String requestId = buildRequestId();
        if (isValidHeaderValue(requestId)) {
            reqBuilder.header("unique-key", requestId);
        }

        // Falls back to a fixed user agent when NetworkEnv has none or its value holds characters
        // that fail the check.
        String ua = NetworkEnv.getUserAgent();
        if (isValidHeaderValue(ua)) {
            reqBuilder.header("User-Agent", ua);
        } else {
            reqBuilder.header("User-Agent", "default-sm-ua");
        }

        reqBuilder.header("Accept", "application/json")
                .header("Content-Type", "application/json");

        addAuthHeaders(request, reqBuilder);

        return reqBuilder.build();
    }

    private void addAuthHeaders(final Request request, final Request.Builder reqBuilder) {
        final String timestamp = SignatureUtils.getTimestamp();
        // getFile() returns the path plus the query, so /v1/items?id=3 at timestamp T gives
        // "/v1/items?id=3&T". The timestamp header is sent even without a token or key. The
        // signature is sent only when a key exists and the result passes the header check.
        final String operation = request.url().url().getFile() + "&" + timestamp;
        String key = NetworkEnv.getSignKey();
        String token = NetworkEnv.getAuthToken();

        if (!TextUtils.isEmpty(token)) {
            reqBuilder.header("X-Auth-Token", token);
        }
        reqBuilder.header("X-Auth-Timestamp", timestamp);

        if (!TextUtils.isEmpty(key)) {
            final String signature = SignatureUtils.sign(key, operation);
            if (!TextUtils.isEmpty(signature) && isValidHeaderValue(signature)) {
                reqBuilder.header("X-Auth-Signature", signature);
            }
        }
    }

    /**
     * OkHttp's Request.Builder.header throws on values containing control characters other than
     * tab, or characters outside ASCII. Such values are skipped instead of failing the request,
     * and null and empty values are skipped too.
     */
    private boolean isValidHeaderValue(String v) {
        if (TextUtils.isEmpty(v)) {
            return false;
        }
        final int len = v.length();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the prefix, System.nanoTime() and the builder's hash code. StringBuilder does not
     * override hashCode, so that last part is the identity hash of a fresh object.
     */
    private String buildRequestId() {
        StringBuilder builder = new StringBuilder();
        builder.append(requestIdPrefix);
        builder.append(System.nanoTime());
        builder.append(builder.hashCode());
        return builder.toString();
    }

    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
