/*
 * Reports whether the context's current configuration is in night mode.
 */
package com.lorrenia.common.utils

import android.content.Context
import android.content.res.Configuration

/** The system's light or dark theme. */
object ThemeUtils {

    /**
     * Masks uiMode down to its night bits, so other uiMode flags do not affect the result.
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
