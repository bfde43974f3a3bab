package com.lorrenia.ktvlib.contract

import com.lorrenia.quasato.ktv.bean.RoomBean

/** The user's rooms, by role ("owner", "co_owner", "admin", "lead_singer"), each paged on its own. */
interface MyRoomsContract {
    interface View {
        fun showLoading()
        fun setCreatable(creatable: Boolean)
        fun showError(code: Int)
        fun showContent()
        fun showNetworkError()
        fun showRooms(type: String, rooms: Map<String, ArrayList<RoomBean>>)
        fun setLoadMoreEnabled(type: String, enabled: Boolean)
    }

    interface Presenter {
        fun start()
        fun detach()
        fun refreshRooms(typeName: String?)
        fun loadMoreRooms(typeName: String)
    }
}
