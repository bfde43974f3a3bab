package com.lorrenia.ktvlib.config

/**
 * The transit page takes its white theme when it is started over this page (the only activity),
 * so the switch does not flash a dark window over it.
 */
object TransitThemeConfig {
    private val whiteThemeActivityName: String? = "VoiceXSplashActivity"

    @JvmStatic
    fun getWhiteThemeActivityName(): String? = whiteThemeActivityName
}
