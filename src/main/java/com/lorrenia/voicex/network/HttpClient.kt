package com.lorrenia.voicex.network

/** The voicex API service under the name the room-label page uses. */
object HttpClient {
    @JvmStatic
    val api: ApiService
        get() = ApiServiceHolder.getService()
}
