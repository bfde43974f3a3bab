package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.MvpPresenter

/** Finds the room the screen was opened for and has the screen enter it. */
abstract class PartyPresenter : MvpPresenter<PartyView>() {
    abstract fun start()

    /** Whether the room was opened from a seat ("mic") entry. */
    abstract fun isFromMic(): Boolean

    abstract fun currentRoomId(): Long
}
