package com.lorrenia.quasato.general.recorder.utils

import android.content.Context
import com.lorrenia.framework.App

/**
 * The recorder's stored device data: the latency adjustment the user set ([NOT_SET] when none)
 * and the default latency used without one.
 */
class SMRecordDataUtils private constructor() {
    private val prefs by lazy { App.INSTANCE.getSharedPreferences("sm_record_data", Context.MODE_PRIVATE) }

    var latencyAdjustMs: Int
        get() = prefs.getInt(KEY_LATENCY_ADJUST, NOT_SET)
        set(value) = prefs.edit().putInt(KEY_LATENCY_ADJUST, value).apply()

    val defaultLatencyMs: Long = 0

    companion object {
        const val NOT_SET = -9999
        private const val KEY_LATENCY_ADJUST = "latency_adjust_ms"
        private val instance = SMRecordDataUtils()

        @JvmStatic
        fun get(): SMRecordDataUtils = instance
    }
}
