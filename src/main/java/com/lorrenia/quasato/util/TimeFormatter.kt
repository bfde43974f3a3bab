package com.lorrenia.quasato.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Formats a time given in seconds. */
object TimeFormatter {

    /**
     * timeOnly: the time of day ("HH:mm", as a notification shows it). Otherwise a time of today
     * gives "HH:mm", of this year "MM-dd HH:mm", older "yyyy-MM-dd".
     */
    @JvmStatic
    fun format(timeOnly: Boolean, seconds: Long): String {
        val date = Date(seconds * 1000L)
        if (timeOnly) return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        val then = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd HH:mm"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
