package com.lorrenia.framework.cache

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in SharedPreferences under [key]; the type comes from [defValue] (String, Int,
 * Long, Float, Boolean). Subclasses name the file, by overriding [prefs] or [getSharedPreferences].
 * Without a file, reads give the default and writes are dropped.
 */
abstract class BasePref<T>(private val key: String, private val defValue: T) : ReadWriteProperty<Any, T> {

    open val prefs: SharedPreferences? get() = getSharedPreferences()

    open fun getSharedPreferences(): SharedPreferences? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val p = prefs ?: return defValue
        return when (defValue) {
            is String -> p.getString(key, defValue)
            is Int -> p.getInt(key, defValue)
            is Long -> p.getLong(key, defValue)
            is Float -> p.getFloat(key, defValue)
            is Boolean -> p.getBoolean(key, defValue)
            else -> throw IllegalArgumentException("unsupported preference type for $key")
        } as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val editor = prefs?.edit() ?: return
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("unsupported preference type for $key")
        }
        editor.apply()
    }
}
