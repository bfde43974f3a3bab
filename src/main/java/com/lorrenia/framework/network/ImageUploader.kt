package com.lorrenia.framework.network

import android.graphics.Bitmap
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.IOException

/** Puts an image, as JPEG, at an upload URL the API handed out. */
object ImageUploader {
    private val client by lazy { OkHttpClient() }

    /** Emits the URL once the server has taken the image. */
    @JvmStatic
    fun upload(url: String, bitmap: Bitmap): Observable<String> = Observable.fromCallable {
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val request = Request.Builder()
            .url(url)
            .put(RequestBody.create(MediaType.parse("image/jpeg"), bytes))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("upload failed: " + response.code())
            }
        }
        url
    }
}
