package com.lorrenia.framework.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Applies a chosen language to the app's resources. */
object LocaleManager {

    /** Puts the locale into the context's resource configuration (the strings it loads next). */
    @JvmStatic
    fun updateLocale(context: Context, locale: Locale) {
        val res = context.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        res.updateConfiguration(config, res.displayMetrics)
    }

    /** Makes the locale the process default as well, then updates the resources. */
    @JvmStatic
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        updateLocale(context, locale)
    }
}
