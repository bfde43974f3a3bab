package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.ServiceHolder

/** Holds the user API service, made on first use. */
object UserHttpClient {
    private val service by lazy { ServiceHolder(App.INSTANCE, UserApiService::class.java) }

    @JvmStatic
    fun api(): UserApiService = service.get()
}
