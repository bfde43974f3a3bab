package com.lorrenia.framework.log

/** Logs a failure as an "error" event: its event code, message and details. */
object ErrorLogger {
    @JvmStatic
    fun log(event: String, errorMsg: String, params: Map<String, String>) {
        AnalyticsTracker.getInstance().logEvent("error", event, errorMsg, params)
    }
}
