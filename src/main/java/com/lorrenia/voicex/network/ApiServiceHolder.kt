/*
 * Builds the ApiService once, on the first getService call, then reuses it.
 */
package com.lorrenia.voicex.network

object ApiServiceHolder {
    private val service = lazy(ApiServiceInitializer)

    fun getService(): ApiService = service.value
}
