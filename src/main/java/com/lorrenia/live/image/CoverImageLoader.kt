package com.lorrenia.live.image

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads a room cover into an image view, showing [placeholder] until it arrives (or without a url). */
object CoverImageLoader {
    @JvmStatic
    fun load(url: String?, view: ImageView, placeholder: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }
}
