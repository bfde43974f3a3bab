package com.lorrenia.framework.cache.settings

import android.content.SharedPreferences
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.cache.BasePref

/** A preference kept in the app-wide settings file (not in a per-user file). */
class AppPrefValue<T>(key: String, defValue: T) : BasePref<T>(key, defValue) {
    override val prefs: SharedPreferences get() = AppSettings.preferences
}
