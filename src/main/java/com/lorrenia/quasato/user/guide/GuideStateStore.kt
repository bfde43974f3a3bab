package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.cache.AppSettings

/**
 * Whether the list's swipe guide may be shown: only while it was never shown (the setting kept
 * across starts) and none is showing now.
 */
object GuideStateStore {

    @Volatile
    private var swipeGuideShowing = false

    @JvmStatic
    fun canShowSwipeGuide(): Boolean = !AppSettings.trendSwipeGuideShowed && !swipeGuideShowing

    @JvmStatic
    fun setSwipeGuideShowing(showing: Boolean) {
        swipeGuideShowing = showing
    }

    @JvmStatic
    fun onSwipeGuideDismissed() {
        swipeGuideShowing = false
    }
}
