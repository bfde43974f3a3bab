package com.lorrenia.ktvlib.contract.party

import com.lorrenia.framework.base.BasePresenter
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.bean.RoomRechargeBean

interface PartyView {
    fun getPresenterHost(): BasePresenter

    fun setPresenter(presenter: Any)

    fun onExit(callback: Runnable?)

    fun onKickedWithMessage(content: String)

    fun onRetry()

    fun onRoomExtraUpdated(bean: RoomExtraBean)

    fun showRechargeDialog(rechargeBean: RoomRechargeBean)
}
