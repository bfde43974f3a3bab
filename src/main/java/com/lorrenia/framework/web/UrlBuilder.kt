package com.lorrenia.framework.web

import android.net.Uri

/** Adds query parameters to a url: build(url, "k1", "v1", "k2", "v2", ...). */
object UrlBuilder {
    @JvmStatic
    fun build(url: String, vararg keyValues: String?): String {
        val builder = Uri.parse(url).buildUpon()
        var i = 0
        while (i + 1 < keyValues.size) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1])
            i += 2
        }
        return builder.build().toString()
    }
}
