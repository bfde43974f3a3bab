package com.lorrenia.ktvlib.presenter

import android.content.Intent
import com.lorrenia.ktvlib.contract.PartyPresenter
import com.lorrenia.ktvlib.contract.PartyView
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.framework.utils.rx.AsyncSchedulers

/**
 * Reads the room from the launching intent: the parcelled "ktv_room_bean", else the "roomId"
 * string, whose room is the one the user is in or else is loaded from the HTTP API.
 */
class PartyPresenterImpl : PartyPresenter() {
    private var room: RoomBean? = null
    private var roomId = 0L
    private var fromMic = false

    override fun getViewClass(): Class<*> = PartyView::class.java

    fun parseIntent(intent: Intent?) {
        room = intent?.getParcelableExtra("ktv_room_bean")
        roomId = room?.id ?: intent?.getStringExtra("roomId")?.toLongOrNull() ?: 0L
        fromMic = intent?.getBooleanExtra("from_mic", false) ?: false
    }

    override fun start() {
        val bean = room ?: BubbleUsageStoreHolder.getCurrentRoom()?.takeIf { it.id == roomId }
        if (bean != null) {
            view?.enterRoom(bean)
            return
        }
        if (roomId == 0L) return
        addDisposable(HttpClient.api.getKtvRoom(roomId)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ extra ->
                val loaded = extra.room ?: return@subscribe
                BubbleUsageStoreHolder.store.roomExtra = extra
                room = loaded
                view?.enterRoom(loaded)
            }, {}))
    }

    override fun isFromMic(): Boolean = fromMic

    override fun currentRoomId(): Long = roomId
}
