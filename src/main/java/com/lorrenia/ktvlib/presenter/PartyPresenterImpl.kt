package com.lorrenia.ktvlib.presenter

import android.content.Intent
import com.lorrenia.ktvlib.contract.PartyPresenter
import com.lorrenia.ktvlib.contract.PartyView
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.preference.KtvHelper
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.framework.utils.rx.AsyncSchedulers

/**
 * The room screen's presenter reads the room from the launching intent: the parcelled
 * "ktv_room_bean", else the "roomId" string, whose room is the one the user is in or else is loaded
 * from the HTTP API. The multi-voice session's presenter is made with its view and room id: after
 * each join it loads the room's extra info for the view (at the first join also the first-recharge
 * offer), and its heartbeat asks the gateway for the room's users again.
 */
class PartyPresenterImpl() : PartyPresenter() {
    private var room: RoomBean? = null
    private var roomId = 0L
    private var fromMic = false
    private var sessionView: PartyView? = null
    private var rechargeOffered = false

    constructor(view: PartyView?, roomId: Long, session: KtvHelper) : this() {
        sessionView = view
        this.roomId = roomId
    }

    override fun getViewClass(): Class<*> = PartyView::class.java

    private fun target(): PartyView? = sessionView ?: view

    fun parseIntent(intent: Intent?) {
        room = intent?.getParcelableExtra("ktv_room_bean")
        roomId = room?.id ?: intent?.getStringExtra("roomId")?.toLongOrNull() ?: 0L
        fromMic = intent?.getBooleanExtra("from_mic", false) ?: false
    }

    override fun start() {
        val bean = room ?: BubbleUsageStoreHolder.getCurrentRoom()?.takeIf { it.id == roomId }
        if (bean != null) {
            target()?.enterRoom(bean)
            return
        }
        if (roomId == 0L) return
        addDisposable(HttpClient.api.getKtvRoom(roomId)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ extra ->
                val loaded = extra.room ?: return@subscribe
                BubbleUsageStoreHolder.store.roomExtra = extra
                room = loaded
                target()?.enterRoom(loaded)
            }, {}))
    }

    override fun isFromMic(): Boolean = fromMic

    override fun currentRoomId(): Long = roomId

    override fun getRoomId(): Long = roomId

    override fun retryJoin() {
        addDisposable(HttpClient.api.getKtvRoom(roomId)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ extra ->
                BubbleUsageStoreHolder.store.roomExtra = extra
                target()?.onRoomExtraUpdated(extra)
            }, {}))
        offerFirstRecharge()
    }

    /** At the first join of the session the view is given the first-recharge offer the server has for the user. */
    private fun offerFirstRecharge() {
        if (rechargeOffered) return
        rechargeOffered = true
        addDisposable(HttpClient.api.getFirstRechargeInfo()
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ target()?.showRechargeDialog(it) }, {}))
    }

    override fun heartbeat() {
        BubbleUsageStoreHolder.refreshUser()
    }

    override fun detach() {
        onDestroy()
        sessionView = null
    }
}
