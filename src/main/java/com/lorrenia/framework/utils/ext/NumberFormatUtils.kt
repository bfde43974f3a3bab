package com.lorrenia.framework.utils.ext

import java.util.Locale

/** Short counts: 999, 1.2K, 3.4M (one decimal, a trailing .0 dropped). */
object NumberFormatUtils {

    @JvmStatic
    fun format(value: Int): String = format(value.toLong())

    @JvmStatic
    fun format(value: Long): String = when {
        value < 1_000L -> value.toString()
        value < 1_000_000L -> short(value / 1_000.0, "K")
        value < 1_000_000_000L -> short(value / 1_000_000.0, "M")
        else -> short(value / 1_000_000_000.0, "B")
    }

    private fun short(value: Double, unit: String): String {
        val text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10)
        return text.removeSuffix(".0") + unit
    }
}
