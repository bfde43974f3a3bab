package com.lorrenia.quasato.user.network

/** The user API service under the name the profile fragment uses. */
object UserApiProvider {
    @JvmStatic
    fun apiService(): UserApiService = UserHttpClient.api()
}
