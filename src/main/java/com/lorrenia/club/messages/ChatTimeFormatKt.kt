/*
 * Turns an epoch-millisecond timestamp into a short relative label for chat messages, or into a
 * session opening line, using the device's default calendar, time zone and locale.
 * formatMessageTime tries seconds, then minutes, then hours, then asks isYesterday, and only after
 * all of these prints a month-day date. A null time yields an empty string.
 */
package com.lorrenia.club.messages

import android.content.Context
import com.lorrenia.quasato.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 格式化时间
 */
fun formatMessageTime(ctx: Context, milliSecond: Long?): String {
    if (milliSecond == null) {
        return ""
    }
    val nowCa = Calendar.getInstance()
    val someCa = Calendar.getInstance()
    someCa.timeInMillis = milliSecond
    // Integer division truncates, so 119 seconds gives minuteDiff 1; a future timestamp gives a
    // negative difference and lands in the just-now branch.
    val secondDiff = (nowCa.timeInMillis - someCa.timeInMillis) / 1000
    if (secondDiff < 60) {
        return ctx.getString(R.string.club_just)
    }
    val minuteDiff = secondDiff / 60
    if (minuteDiff < 60) {
        return ctx.getString(R.string.club_minute_ago, minuteDiff)
    }
    val hourDiff = minuteDiff / 60
    if (hourDiff < 24) {
        return ctx.getString(R.string.club_hours_ago, hourDiff)
    }
    // Reached only at 24 hours or more, so a message from late yesterday that is under 24 hours
    // old has already returned as hours ago.
    if (isYesterday(milliSecond)) {
        return ctx.getString(R.string.club_yesterday)
    }

    return SimpleDateFormat("M-d", Locale.getDefault()).format(Date(milliSecond))
}

/**
 * 判断是否昨天
 */
fun isYesterday(milliSecond: Long?): Boolean {
    if (milliSecond == null) {
        return false
    }
    val nowCa = Calendar.getInstance()
    val someCa = Calendar.getInstance()
    someCa.timeInMillis = milliSecond
    // The time must fall on the calendar day before today in the default time zone.
    nowCa.add(Calendar.DAY_OF_YEAR, -1)
    return nowCa.get(Calendar.YEAR) == someCa.get(Calendar.YEAR) && nowCa.get(Calendar.DAY_OF_YEAR) == someCa.get(Calendar.DAY_OF_YEAR)
}

/**
 * 会话开始语
 */
fun formatMessageStart(ctx: Context, milliSecond: Long?): String {
    if (milliSecond == null) {
        return ""
    }
    val someCa = Calendar.getInstance()
    someCa.timeInMillis = milliSecond
    // Calendar months count from zero, so March (2) becomes 3.
    val month = someCa.get(Calendar.MONTH) + 1
    val day = someCa.get(Calendar.DAY_OF_MONTH)
    val date = Date(milliSecond)
    val week = SimpleDateFormat("EEEE", Locale.getDefault()).format(date)
    val time = SimpleDateFormat("H:mm", Locale.getDefault()).format(date)
    return ctx.getString(R.string.club_message_start, month, day, week, time)
}
