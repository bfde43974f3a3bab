package com.lorrenia.voicex.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.ktv.bean.RoomExtraBean

/** Room info lookup: the presenter loads /ktv/room/info for the intent's room, the view shows it or an error with a reload label. */
class RoomInfoContract {

    interface View {
        fun showLoading()

        fun showError(message: String, reload: String)

        fun showRoomInfo(model: RoomExtraBean)
    }

    abstract class Presenter : MvpPresenter<View>() {
        abstract fun loadRoomInfo(refresh: Boolean)

        abstract fun hasRoomExtra(): Boolean
    }
}
