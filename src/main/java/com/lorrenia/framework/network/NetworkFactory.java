/*
 * Builds the OkHttp and Retrofit setup that API services use, and turns it into service proxies.
 * ServiceFactory.create calls buildOkHttpClientBuilder for the transport and buildRetrofitBuilder
 * for conversion and call adaptation. It passes each builder through an overridable hook, then
 * builds the client, hands it to NetworkManager and attaches it to Retrofit. All clients share one
 * disk cache and one SharedDebugInterceptor instance. resolveBaseUrl picks the host both for
 * Retrofit and for RetryInterceptor's server-error check.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.nicaiya.stethohelper.StethoInterceptor;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.cache.AppSettings;
import com.lorrenia.framework.network.converter.ApiCallAdapterFactory;
import com.lorrenia.framework.network.converter.ApiConverterFactory;
import com.lorrenia.framework.network.interceptor.HeaderInterceptor;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.RequestInterceptor;
import com.lorrenia.framework.network.interceptor.ResponseInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.kit.NetworkKit;
import com.lorrenia.framework.network.kit.SharedDebugInterceptor;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.Gsons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkFactory {

    /**
     * One instance is added to every client this class builds, so any state it keeps is shared
     * across all services.
     */
    private static final Interceptor sharedInterceptor = new SharedDebugInterceptor();

    private static Cache sharedCache;

    /**
     * Creates the cache lazily on the first call, and synchronized keeps concurrent service
     * creation from opening two Cache objects. The dir argument matters only on that first call;
     * later calls get the existing cache whatever dir they pass.
     */
    private static synchronized Cache obtainCache(File dir) {
        if (sharedCache == null) {
            sharedCache = new Cache(dir, 100 * 1024 * 1024);
        }
        return sharedCache;
    }

    public static OkHttpClient.Builder buildOkHttpClientBuilder(Context context, Protocol protocol) {

        File dir = new File(context.getCacheDir(), "okhttpcache");
        // The cache holds 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB) under "okhttpcache" in
        // the app cache dir. Every call reuses one shared Cache object over that directory.
        Cache cache = obtainCache(dir);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(cache);

        // OkHttp accepts H2_PRIOR_KNOWLEDGE only on its own and otherwise requires HTTP_1_1 in the
        // list, so HTTP_1_1 is appended as a fallback. HTTP_2 gives [HTTP_2, HTTP_1_1], HTTP_1_1
        // gives [HTTP_1_1] and H2_PRIOR_KNOWLEDGE stays alone.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(protocol);
        if (protocol != Protocol.HTTP_1_1 && protocol != Protocol.H2_PRIOR_KNOWLEDGE) {
            protocols.add(Protocol.HTTP_1_1);
        }
        builder.protocols(protocols);

        if (DeviceUtils.isDebugBuild()) {
            NetworkKit.install(builder);
        }

        // Application interceptors run in the order added: whatever
        // NetworkManager.setupClientBuilder adds, then RequestInterceptor, HeaderInterceptor, the
        // shared interceptor, LoggingInterceptor, RetryInterceptor and ResponseInterceptor. Stetho
        // is a network interceptor and sees each network attempt. If a step throws, the trace is
        // printed and the builder is returned holding only the interceptors added before that
        // step.
        try {
            NetworkManager.Companion.setupClientBuilder(builder);
            builder.addInterceptor(new RequestInterceptor());
            builder.addInterceptor(new HeaderInterceptor());
            builder.addInterceptor(sharedInterceptor);

            // Allows at most one retry, and retry is on for every request whether or not it sends
            // the OpAutoRetry header.
            RetryInterceptor retryInterceptor = new RetryInterceptor(1, true);
            retryInterceptor.setRetryListener(NetworkManager.Companion.getRetryListener());
            // LoggingInterceptor goes outside RetryInterceptor: it reads the retry count that
            // RetryInterceptor writes on the response.
            builder.addInterceptor(new LoggingInterceptor());
            builder.addInterceptor(retryInterceptor);
            builder.addInterceptor(new ResponseInterceptor());
            builder.addNetworkInterceptor(new StethoInterceptor());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return builder;
    }

    /**
     * Retrofit consults converter and call adapter factories in the order added. The API-specific
     * factories therefore get the first chance at each type, and Gson and RxJava2 handle whatever
     * they decline.
     */
    public static Retrofit.Builder buildRetrofitBuilder(Context context) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(resolveBaseUrl());
        retrofitBuilder.addConverterFactory(ApiConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(ApiCallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gsons.defaultGson()));
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return retrofitBuilder;
    }

    /**
     * A non-empty test URL from AppSettings overrides the configured base URL; a null or empty one
     * falls back to AppConfig.
     */
    public static String resolveBaseUrl() {
        String testUrl = AppSettings.INSTANCE.getTestUrl();
        if (!TextUtils.isEmpty(testUrl)) {
            return testUrl;
        } else {
            return AppConfig.Companion.getInstance().getBaseUrl();
        }
    }

    /**
     * Subclasses override customizeClient and customizeRetrofit to adjust each service; the base
     * versions return the builders unchanged.
     */
    public static class ServiceFactory {
        private Context appContext;

        public ServiceFactory(Context context) {
            appContext = context.getApplicationContext();
        }

        public <T> T create(Class<T> clz) {
            return create(clz, defaultProtocol());
        }

        /**
         * Each call builds a new OkHttpClient and Retrofit, reusing only the cache and the shared
         * interceptor. customizeClient runs after all interceptors are added, so anything an
         * override adds sits after ResponseInterceptor.
         */
        public <T> T create(Class<T> clz, Protocol protocol) {
            OkHttpClient.Builder builder = customizeClient(NetworkFactory.buildOkHttpClientBuilder(appContext, protocol));
            Retrofit.Builder retrofitBuilder = customizeRetrofit(NetworkFactory.buildRetrofitBuilder(appContext));
            OkHttpClient client = builder.build();
            NetworkManager.Companion.onClientBuilt(client, 5);
            retrofitBuilder.client(client);
            Retrofit retrofit = retrofitBuilder.build();
            return retrofit.create(clz);
        }

        /**
         * HTTP_2 here yields the protocol list [HTTP_2, HTTP_1_1].
         */
        private static Protocol defaultProtocol() {
            return Protocol.HTTP_2;
        }

        /**
         * 定制Client, 复写此方法加入需要定制的部分
         */
        public OkHttpClient.Builder customizeClient(OkHttpClient.Builder builder) {
            return builder;
        }

        /**
         * 定制Retrofit, 复写此方法加入需要定制的部分
         */
        public Retrofit.Builder customizeRetrofit(Retrofit.Builder builder) {
            return builder;
        }
    }
}
