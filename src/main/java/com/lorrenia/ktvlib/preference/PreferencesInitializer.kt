/*
 * Supplies the party room's private preferences file on each call, for code that takes a factory
 * function.
 */
package com.lorrenia.ktvlib.preference

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App

/** Opens the party room's preferences file. */
object PreferencesInitializer : () -> SharedPreferences {
    override fun invoke(): SharedPreferences =
        App.INSTANCE.getSharedPreferences("ktv_preferences", Context.MODE_PRIVATE)
}
