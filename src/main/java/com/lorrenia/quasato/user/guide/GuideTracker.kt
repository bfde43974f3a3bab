package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.log.AnalyticsTracker

/**
 * Logs what the user does with a suggested user row: its show, a tap on the row and a tap on its
 * follow button. Each event carries the user id and the list's track source besides the caller's
 * params.
 */
object GuideTracker {

    @JvmStatic
    fun trackImpression(userId: String?, page: String?, source: String?, trackSource: String?, params: MutableMap<String, Any?>) {
        AnalyticsTracker.getInstance().logShow(page, "user_item", source, withUser(userId, trackSource, params))
    }

    @JvmStatic
    fun trackItemClick(userId: String?, page: String?, source: String?, trackSource: String?, params: MutableMap<String, Any?>) {
        AnalyticsTracker.getInstance().logClick(page, "user_item", source, withUser(userId, trackSource, params))
    }

    @JvmStatic
    fun trackFollowClick(userId: String?, page: String?, source: String?, trackSource: String?, params: MutableMap<String, Any?>) {
        AnalyticsTracker.getInstance().logClick(page, "follow", source, withUser(userId, trackSource, params))
    }

    private fun withUser(userId: String?, trackSource: String?, params: MutableMap<String, Any?>): Map<String, Any?> =
        params.apply {
            put("uid", userId)
            put("track_source", trackSource)
        }
}
