package com.lorrenia.quasato.util

import android.content.Context
import com.lorrenia.config.AppEnvironment
import com.lorrenia.framework.utils.DeviceUtils

/** Picks the server environment of this build: debuggable builds use the debug one. */
object AppInitHelper {
    @JvmStatic
    fun init(context: Context) {
        AppEnvironment.current = if (DeviceUtils.isDebugBuild()) AppEnvironment.DEBUG else AppEnvironment.RELEASE
    }
}
