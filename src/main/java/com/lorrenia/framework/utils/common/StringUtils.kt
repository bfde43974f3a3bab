package com.lorrenia.framework.utils.common

/** Null-safe strings. */
object StringUtils {
    @JvmStatic
    fun nullToEmpty(text: String?): String = text ?: ""
}
