package com.lorrenia.live.image

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads room covers and user pictures into image views. */
object CoverImageLoader {
    @JvmStatic
    fun load(url: String?, view: ImageView, placeholder: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** Loads a user's picture into [view]; nothing happens without a view. */
    @JvmStatic
    fun load(view: ImageView?, url: String?) {
        if (view != null) Glide.with(view).load(url).into(view)
    }
}
