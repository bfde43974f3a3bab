package com.lorrenia.quasato.general.abtest

import com.lorrenia.quasato.user.UserPrefs
import org.json.JSONObject

/** The user's A/B test groups by test name, as last received (kept in UserPrefs.abTestConfig). */
object AbTestManager {
    private var groups = JSONObject()

    fun fetch() {
        groups = try {
            JSONObject(UserPrefs.abTestConfig.ifEmpty { "{}" })
        } catch (e: Exception) {
            JSONObject()
        }
    }

    fun getGroup(test: String): String = groups.optString(test, "")
}
