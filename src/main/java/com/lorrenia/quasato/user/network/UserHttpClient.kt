package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the user API service, made on first use. */
object UserHttpClient {
    private val service by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(UserApiService::class.java)
    }

    @JvmStatic
    fun api(): UserApiService = service
}
