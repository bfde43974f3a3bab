package com.lorrenia.voicex.contract

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.ktv.bean.RoomBean

/** The transit page into a party room, and the loading of the user's own room for it. */
interface TransitContract {
    interface View : BaseDetailCallback {
        fun showLoading()

        override fun hideLoading()

        fun onMyRoomLoaded(roomBean: RoomBean)

        fun onMyRoomNotFound()

        fun onError(error: String?)

        fun onSetupPage()
    }

    abstract class Presenter : MvpPresenter<View>() {
        override fun getViewInterface(): Class<*> = View::class.java

        abstract fun requestMyRoom()
    }
}
