package com.lorrenia.framework.cache

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App

/** Opens the preferences file that belongs to a settings class (named after the class). */
class PrefsProvider {
    fun prefsOf(owner: Class<*>): SharedPreferences =
        App.INSTANCE.getSharedPreferences(owner.simpleName, Context.MODE_PRIVATE)
}
