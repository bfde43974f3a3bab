/*
 * Splits a count of seconds into days, hours, minutes and seconds; for example, 90061 becomes "1d
 * 1h 1m 1s".
 */
package com.lorrenia.voicex.util

object DurationFormatter {

    fun formatDuration(duration: Long): String {
        if (duration == 0L) {
            return "0d 0h 0m 0s"
        }
        val DAY: Long = 24 * 60 * 60 // 每天的秒数
        val d = duration / DAY
        val h = (duration%DAY) / (60 * 60)
        val m = (duration % (60 * 60)) / 60
        val s = duration % 60
        return "${d}d ${h}h ${m}m ${s}s"
    }
}
