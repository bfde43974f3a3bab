package com.lorrenia.config

import java.util.Locale

/**
 * The app's build configuration: the API base URL (used when AppSettings.testUrl is empty), the
 * request-signing key, the version and the debug switch.
 */
class AppConfig {
    var baseUrl: String = "https://api.quasato.example/"
    var signKey: String = "quasato-sign-key"
    var versionName: String = "1.0"
    var debug: Boolean = false

    fun isDebug(): Boolean = debug

    companion object {
        @JvmField
        val current = AppConfig()

        fun getInstance(): AppConfig = current

        fun isDebug(): Boolean = current.isDebug()

        @JvmStatic
        fun getCountryCode(): String = Locale.getDefault().country

        @JvmStatic
        fun getLanguageCode(): String = Locale.getDefault().language
    }
}
