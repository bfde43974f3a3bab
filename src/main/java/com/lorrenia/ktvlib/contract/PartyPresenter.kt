package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.BasePresenter
import com.lorrenia.framework.base.mvp.MvpPresenter

/**
 * The party room's presenter. For the room screen it finds the room the screen was opened for and
 * has the screen enter it; for the multi-voice session inside it, it loads the room's extra info
 * after each join and beats the room's heartbeat.
 */
abstract class PartyPresenter : MvpPresenter<PartyView>(), BasePresenter {
    abstract fun start()

    /** Whether the room was opened from a seat ("mic") entry. */
    abstract fun isFromMic(): Boolean

    abstract fun currentRoomId(): Long

    abstract fun getRoomId(): Long

    /** Called on each join of the room. */
    abstract fun retryJoin()

    abstract fun heartbeat()
}
