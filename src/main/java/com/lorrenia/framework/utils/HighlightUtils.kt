package com.lorrenia.framework.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.net.URLEncoder

/** Text helpers: a coloured part of a text, url-encoding, null-safe checks and numbers. */
object HighlightUtils {

    /** [text] with the characters start until end in the colour [colorRes]. */
    @JvmStatic
    fun highlight(text: String, start: Int, end: Int, colorRes: Int): CharSequence {
        val s = start.coerceIn(0, text.length)
        val e = end.coerceIn(s, text.length)
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(ResourceUtils.getColor(colorRes)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    fun encode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    @JvmStatic
    fun toLong(text: String?): Long = parseLong(text)
}
