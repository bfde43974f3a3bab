package com.lorrenia.framework.utils.ext

/** Numbers from strings; a text that is not a number gives 0. */
object StringUtils {
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    @JvmStatic
    fun toLong(text: String?): Long = parseLong(text)
}
