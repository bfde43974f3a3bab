package com.lorrenia.quasato.common.deeplink

import android.app.Activity
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.Router

/**
 * Opens links that reach the app other than as the intent's data: a link kept for later (under
 * "pending_deep_link" in the app settings) and a link in the intent's "key_full_url" extra. Each
 * handle method returns true when it opened a link.
 */
class DeepLinkGuard {

    fun handlePendingLink(activity: Activity): Boolean {
        val link = AppSettings.preferences.getString(KEY_PENDING, null) ?: return false
        AppSettings.preferences.edit().remove(KEY_PENDING).apply()
        return Router.open(activity, link)
    }

    fun handleIntentLink(activity: Activity): Boolean {
        val link = activity.intent?.getStringExtra("key_full_url") ?: return false
        return Router.open(activity, link)
    }

    companion object {
        private const val KEY_PENDING = "pending_deep_link"
        private const val KEY_ALARM_TIME = "alarm_time"

        /** The time (ms) of the alarm set for an "alarm" push. */
        @JvmStatic
        fun saveAlarmTime(time: Long) {
            AppSettings.preferences.edit().putLong(KEY_ALARM_TIME, time).apply()
        }
    }
}
