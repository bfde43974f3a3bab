package com.lorrenia.glidesdk.load.options

import android.content.Context
import com.bumptech.glide.load.Option

/**
 * A request option that only signs the cache key: a load made for a screen size and a list size
 * is cached apart from loads of the same model made for another.
 */
object GlideSignatures {
    private val KEY: Option<String> = Option.memory("com.lorrenia.glidesdk.load.options.GlideSignatures.size")

    @JvmStatic
    fun key(): Option<String> = KEY

    @JvmStatic
    fun size(context: Context, count: Int): String {
        val dm = context.resources.displayMetrics
        return "${dm.widthPixels}x${dm.heightPixels}/$count"
    }
}
