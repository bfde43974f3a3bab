package com.lorrenia.config

import com.lorrenia.framework.App

/** The app's identity and debug switch as the stream module and the room screen read them. */
class AppConfigManager {

    /** The application id (the package name) the stream module reports under. */
    fun appId(): String = App.INSTANCE?.packageName ?: ""

    val isDebug: Boolean
        get() = AppConfig.isDebug()

    companion object {
        @JvmField
        val instance = AppConfigManager()
    }
}
