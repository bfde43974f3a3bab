package com.lorrenia.quasato.online.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Makes the online API service (HttpClient's lazy value). */
object ApiProvider : () -> ApiService {
    override fun invoke(): ApiService =
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
}
