package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.BasePresenter
import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.bean.RoomRechargeBean

/**
 * The party room as its presenter sees it: the room screen is told which room to enter; the
 * multi-voice session inside it is told of the room's extra info, a kick, an exit and a recharge
 * offer. Each side implements what it is told; the rest does nothing there.
 */
interface PartyView : BaseDetailCallback {
    fun enterRoom(bean: RoomBean) {}

    fun getPresenterHost(): BasePresenter? = null

    fun setPresenter(presenter: Any) {}

    fun onExit(callback: Runnable?) {}

    fun onKickedWithMessage(content: String) {}

    fun onRetry() {}

    fun onRoomExtraUpdated(bean: RoomExtraBean) {}

    fun showRechargeDialog(rechargeBean: RoomRechargeBean) {}
}
