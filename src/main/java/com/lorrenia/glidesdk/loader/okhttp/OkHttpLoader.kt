package com.lorrenia.glidesdk.loader.okhttp

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import okhttp3.OkHttpClient

/** Glide loads GlideUrls through the app's OkHttp client. */
object OkHttpLoader {
    class Factory(client: OkHttpClient) : OkHttpUrlLoader.Factory(client)
}
