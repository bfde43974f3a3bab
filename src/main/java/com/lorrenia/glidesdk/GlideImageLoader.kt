package com.lorrenia.glidesdk

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's entry to Glide: the shared instance and a request manager for a Context. */
object GlideImageLoader {
    @JvmStatic
    fun get(context: Context): Glide = Glide.get(context)

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
