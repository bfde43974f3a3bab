/*
 * Holds the SDK's shared Application, resolved lazily through ApplicationProvider, and one shared
 * Gson instance.
 */
package com.lorrenia.imsdk.internal

import android.app.Application
import com.google.gson.Gson

internal object AppContext {
    internal val application: Application by lazy(ApplicationProvider)

    internal val gson = Gson()
}
