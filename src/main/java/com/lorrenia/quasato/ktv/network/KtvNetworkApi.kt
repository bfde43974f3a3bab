package com.lorrenia.quasato.ktv.network

/** The KTV/party API service under the name the party screen uses. */
object KtvNetworkApi {
    @JvmStatic
    fun service(): ApiService = HttpClient.api
}
