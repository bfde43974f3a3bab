package com.lorrenia.framework.feature

/** Whether each API call is reported to AnalyticsTracker (LoggingInterceptor). No remote switch turns it off here. */
object ApiLogSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = true
}
