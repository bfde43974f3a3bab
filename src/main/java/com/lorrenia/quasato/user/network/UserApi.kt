package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the level API service, made on first use. */
object UserApi {
    private val service by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(LevelApiService::class.java)
    }

    @JvmStatic
    fun getApiService(): LevelApiService = service
}
