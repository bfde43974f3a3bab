package com.lorrenia.framework.network

import com.lorrenia.framework.network.interceptor.RetryInterceptor
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import android.util.Log

/**
 * What the clients NetworkFactory builds share: every service gets its own OkHttpClient, so the
 * connection pool and the dispatcher are set here once for all of them.
 */
class NetworkManager {
    companion object {
        private val connectionPool = ConnectionPool()
        private val dispatcher = Dispatcher()

        fun setupClientBuilder(builder: OkHttpClient.Builder) {
            builder.connectionPool(connectionPool).dispatcher(dispatcher)
        }

        fun getRetryListener(): RetryInterceptor.RetryListener =
            RetryInterceptor.RetryListener { Log.d("NetworkManager", "retrying a call") }

        fun onClientBuilt(client: OkHttpClient, maxRequestsPerHost: Int) {
            client.dispatcher().maxRequestsPerHost = maxRequestsPerHost
        }
    }
}
