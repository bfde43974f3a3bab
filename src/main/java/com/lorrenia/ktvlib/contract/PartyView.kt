package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.quasato.ktv.bean.RoomBean

/** The party room screen: it is told which room to enter. */
interface PartyView : BaseDetailCallback {
    fun enterRoom(bean: RoomBean)
}
