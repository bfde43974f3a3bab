package com.lorrenia.ktvlib.contract.party

import com.lorrenia.framework.base.BasePresenter

/** The multi-voice room's presenter: the room's extra info after each join, and its heartbeat. */
abstract class PartyPresenter : BasePresenter() {
    abstract fun getRoomId(): Long

    /** Called on each join of the room. */
    abstract fun retryJoin()

    abstract fun heartbeat()

}
