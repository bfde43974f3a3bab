package com.lorrenia.chatlib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the chat API service (API.service()), made on first use. */
class ChatHttpClient {
    object API {
        private val service by lazy {
            NetworkFactory.ServiceFactory(App.INSTANCE).create(ChatApiService::class.java)
        }

        @JvmStatic
        fun service(): ChatApiService = service
    }
}
