package com.lorrenia.framework.network

import android.content.Context

/**
 * One Retrofit service of the API, made on first use and made again when the base URL (the
 * test-URL setting) has changed since.
 */
class ServiceHolder<T>(private val context: Context, private val type: Class<T>) {
    private var baseUrl: String? = null
    private var service: T? = null

    @Synchronized
    fun get(): T {
        val url = NetworkFactory.resolveBaseUrl()
        if (service == null || url != baseUrl) {
            service = NetworkFactory.ServiceFactory(context).create(type)
            baseUrl = url
        }
        return service!!
    }
}
