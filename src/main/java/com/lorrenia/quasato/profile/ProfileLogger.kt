/*
 * Top-level helpers that send profile and ranking-record analytics through the AnalyticsTracker
 * singleton, building a small parameter map for most calls.
 */
package com.lorrenia.quasato.profile

import androidx.collection.ArrayMap
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.state.StateManager

fun logVerified(page: String, source: String, type: Int?) {
    val extraPars = ArrayMap<String, Any>(1)
    // A null type is still sent, as the string "null", because Kotlin's toString on a null
    // receiver yields that text.
    extraPars["type"] = type.toString()
    AnalyticsTracker.getInstance().logEvent(page, "verified", source, extraPars)
}

fun logGiftView(isOwner: Boolean) {
    val params = ArrayMap<String, Any>()
    // other_user is 0 when viewing one's own profile and 1 otherwise.
    if (isOwner) {
        params["other_user"] = 0
    } else {
        params["other_user"] = 1
    }
    AnalyticsTracker.getInstance().logEvent("profile", "gift", null, params)
}

fun logGiftTap(isOwner: Boolean) {
    val params = ArrayMap<String, Any>()
    if (isOwner) {
        params["other_user"] = 0
    } else {
        params["other_user"] = 1
    }
    AnalyticsTracker.getInstance().logClick("profile", "gift", null, params)
}

fun logRankingRecords(isOwner: Boolean) {
    val map = ArrayMap<String, Any>()
    // The flag here is the reverse of other_user above: 1 means the viewer owns the profile.
    map["self"] = if (isOwner) 1 else 0
    AnalyticsTracker.getInstance().logShow("ranking_records", null, StateManager.getInstance().currentSource, map)
}

fun logRecordingStop() {
    // Stopping is logged as a click and starting as an event, both under ranking_records with the
    // current source from StateManager.
    AnalyticsTracker.getInstance().logClick("ranking_records", "recording", StateManager.getInstance().currentSource, null)
}

fun logRecordingStart() {
    AnalyticsTracker.getInstance().logEvent("ranking_records", "recording", StateManager.getInstance().currentSource, null)
}
