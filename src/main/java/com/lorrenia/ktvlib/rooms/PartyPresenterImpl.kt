package com.lorrenia.ktvlib.rooms

import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.contract.party.PartyPresenter
import com.lorrenia.ktvlib.contract.party.PartyView
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.preference.KtvHelper
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.disposables.CompositeDisposable

/**
 * After each join of the room it loads the room's extra info from the HTTP API for the view; its
 * heartbeat asks the gateway for the room's users again.
 */
class PartyPresenterImpl(
    private var view: PartyView?,
    private val roomId: Long,
    private val session: KtvHelper
) : PartyPresenter() {
    private val disposables = CompositeDisposable()

    override fun getRoomId(): Long = roomId

    override fun retryJoin() {
        disposables.add(HttpClient.api.getKtvRoom(roomId)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ extra ->
                BubbleUsageStoreHolder.store.roomExtra = extra
                view?.onRoomExtraUpdated(extra)
            }, {}))
    }

    override fun heartbeat() {
        BubbleUsageStoreHolder.refreshUser()
    }

    override fun detach() {
        disposables.clear()
        view = null
    }
}
