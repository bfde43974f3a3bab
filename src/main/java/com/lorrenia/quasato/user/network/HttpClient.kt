package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the friends API service (API), made on first use. */
object HttpClient {
    @JvmStatic
    val API: FriendApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(FriendApiService::class.java)
    }
}
