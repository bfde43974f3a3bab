package com.lorrenia.voicex.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.voicex.bean.AllRoomResponse

/** The room tabs: the presenter loads the labels, the view shows them (cached first, then fresh). */
class RoomContract {

    interface View {
        fun showRooms(response: AllRoomResponse, isDefault: Boolean)
    }

    abstract class Presenter : MvpPresenter<View>() {
        abstract fun loadData(refresh: Boolean)
    }
}
