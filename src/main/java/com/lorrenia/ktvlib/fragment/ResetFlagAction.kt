/*
 * Function object that clears AppSettings.isNeedShowRoomSeatGuide; invoking it and calling
 * resetFlag do the same thing.
 */
package com.lorrenia.ktvlib.fragment

import com.lorrenia.framework.cache.AppSettings

object ResetFlagAction : () -> Unit {
    override fun invoke() {
        resetFlag()
    }

    fun resetFlag() {
        AppSettings.isNeedShowRoomSeatGuide = false
    }
}
