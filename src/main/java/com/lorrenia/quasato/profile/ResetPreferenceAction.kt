/*
 * Turns off the stored flag for showing the profile send-message guide.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.framework.cache.AppSettings

internal object ResetPreferenceAction {
    fun resetPreference() {
        AppSettings.isNeedShowProfileSendMsgGuide = false
    }
}
