package com.lorrenia.quasato.ktv.network

/** The KTV/party API service under the name the room lists use. */
object KtvHttpClient {
    @JvmStatic
    fun api(): ApiService = HttpClient.api
}
