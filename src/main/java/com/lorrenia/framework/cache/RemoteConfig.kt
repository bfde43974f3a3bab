package com.lorrenia.framework.cache

import org.json.JSONObject

/**
 * Server-side switches (remote config). The values of the last fetch are kept in AppSettings'
 * preferences ("remote_config_json") and read from there; a missing key reads as false/empty.
 */
object RemoteConfig {

    private const val KEY = "remote_config_json"

    class Config(private val json: JSONObject) {
        fun getBoolean(key: String): Boolean = json.optBoolean(key, false)
        fun getString(key: String): String = json.optString(key, "")
    }

    @Volatile
    private var config = Config(JSONObject())

    /** Loads the stored values. */
    fun fetch() {
        config = Config(try {
            JSONObject(AppSettings.preferences.getString(KEY, null) ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        })
    }

    /** Stores newly received values and makes them current. */
    fun update(json: String) {
        AppSettings.preferences.edit().putString(KEY, json).apply()
        fetch()
    }

    fun getConfig(): Config = config

    fun isEnabled(key: String): Boolean = config.getBoolean(key)
}
