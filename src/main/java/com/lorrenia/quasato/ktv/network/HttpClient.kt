package com.lorrenia.quasato.ktv.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the KTV/party API service, made on first use. */
object HttpClient {
    @JvmStatic
    val api: ApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
