package com.lorrenia.framework.utils

import com.lorrenia.framework.cache.AppSettings

/** The country, UI language and content languages the app runs with (AppSettings, else the device). */
object LanguageUtils {

    /** The debug country when one is set, else the chosen or device country. */
    @JvmStatic
    fun getCountry(): String = AppSettings.debugCountryCode.ifEmpty { AppSettings.effectiveCountry }

    @JvmStatic
    fun getLanguage(): String = AppSettings.effectiveLanguage

    /** The chosen content languages (stored comma-separated), else the UI language. */
    @JvmStatic
    fun getContentLanguages(): ArrayList<String> {
        val chosen = AppSettings.contentLanguageCode.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return ArrayList(chosen.ifEmpty { listOf(getLanguage()) })
    }
}
