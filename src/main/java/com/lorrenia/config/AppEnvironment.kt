package com.lorrenia.config

/** Which server environment the build talks to; set at start-up. */
enum class AppEnvironment {
    RELEASE, DEBUG;

    fun isDebug() = this == DEBUG

    companion object {
        @JvmField
        var current: AppEnvironment = RELEASE
    }
}
