package com.lorrenia.quasato.user.network

/** The user API service under the name the profile screens use. */
object ApiHelper {
    @JvmStatic
    fun get(): UserApiService = UserHttpClient.api()
}
