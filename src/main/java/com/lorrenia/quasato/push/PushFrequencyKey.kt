package com.lorrenia.quasato.push

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.time.DateTimeUtils
import com.lorrenia.quasato.push.db.PushMessage

/** How often pushes were shown today, counted by frequency key (the push type), kept in "push_frequency". */
object PushFrequencyKey {
    private val prefs by lazy { App.INSTANCE.getSharedPreferences("push_frequency", Context.MODE_PRIVATE) }
    private val counters = HashMap<String, Counter>()

    class Counter(var day: Long, var count: Int) {
        /** Shows of today (a count of an earlier day is 0). */
        fun todayCount(): Int = if (DateTimeUtils.isToday(day)) count else 0

        fun increment() {
            count = todayCount() + 1
            day = DateTimeUtils.now()
        }
    }

    fun keyOf(message: PushMessage): String = message.type() ?: ""

    @Synchronized
    fun counterOf(key: String): Counter = counters.getOrPut(key) {
        Counter(prefs.getLong("$key.day", 0L), prefs.getInt("$key.count", 0))
    }

    @Synchronized
    fun persist() {
        val editor = prefs.edit()
        for ((key, counter) in counters) editor.putLong("$key.day", counter.day).putInt("$key.count", counter.count)
        editor.apply()
    }
}
