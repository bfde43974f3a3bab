package com.lorrenia.quasato.common.link

import android.net.Uri

/** Helpers for the app's links. */
object LinkUtils {
    /** [url] with query parameter source=[source] added (the url itself when either is empty). */
    @JvmStatic
    fun appendSource(url: String?, source: String?): String {
        if (url.isNullOrEmpty() || source.isNullOrEmpty()) return url.orEmpty()
        return Uri.parse(url).buildUpon().appendQueryParameter("source", source).build().toString()
    }
}
