package com.lorrenia.framework.utils.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats dates in the device's time zone. */
object DateUtils {
    @JvmStatic
    fun format(time: Long, type: DateFormatType): String = format(Date(time), type.pattern)

    @JvmStatic
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
}
