package com.lorrenia.framework.utils

/** Null-safe string checks. */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
