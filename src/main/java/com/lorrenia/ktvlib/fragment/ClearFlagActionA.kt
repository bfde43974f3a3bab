/*
 * Function object that, when invoked, turns off the room sent-gift guide flag in app settings.
 */
package com.lorrenia.ktvlib.fragment

import com.lorrenia.framework.cache.AppSettings

private object ClearFlagActionA: () -> Unit {
    override fun invoke() {
        clearFlagA()
    }

    fun clearFlagA() {
        AppSettings.isNeedShowRoomSentGiftGuide = false
    }
}
