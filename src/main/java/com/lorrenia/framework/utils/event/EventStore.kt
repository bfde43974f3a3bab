package com.lorrenia.framework.utils.event

import android.content.Context
import android.content.SharedPreferences

/** Remembers across launches which one-off events have happened, and how often. */
class EventStore private constructor() {

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences("event_store", Context.MODE_PRIVATE)
    }

    fun record(event: String) {
        prefs?.edit()?.putInt(event, count(event) + 1)?.apply()
    }

    fun count(event: String): Int = prefs?.getInt(event, 0) ?: 0

    companion object {
        private val INSTANCE = EventStore()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
