package com.lorrenia.framework.utils.time

import java.util.Calendar

/** Wall-clock helpers (milliseconds since the epoch, local time zone). */
object DateTimeUtils {

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    /** True when [timeMillis] falls on today's local date. */
    @JvmStatic
    fun isToday(timeMillis: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val today = Calendar.getInstance()
        return then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
