/*
 * Function object that, when invoked, turns off the room sent-message guide flag in app settings.
 */
package com.lorrenia.ktvlib.fragment

import com.lorrenia.framework.cache.AppSettings

private object ClearFlagActionB : () -> Unit {
    override fun invoke() {
        clearFlagB()
    }

    fun clearFlagB() {
        AppSettings.isNeedShowRoomSentMsgGuide = false
    }
}
