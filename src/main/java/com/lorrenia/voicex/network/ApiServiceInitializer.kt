package com.lorrenia.voicex.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Makes the voicex API service (ApiServiceHolder's lazy value). */
object ApiServiceInitializer : () -> ApiService {
    override fun invoke(): ApiService =
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
}
