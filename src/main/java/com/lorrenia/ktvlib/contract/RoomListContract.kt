package com.lorrenia.ktvlib.contract

/** A list of rooms: the rooms the user entered (history) or the lobby. */
interface RoomListContract {
    interface View {
        fun showLoading()
        fun setLoadMoreEnabled(enabled: Boolean)
        fun showRooms(rooms: List<Any>)
        fun showEmpty()
        fun showNetworkError()
        fun showError()
    }

    interface Presenter {
        fun start()
        fun detach()
        fun refresh()
        fun loadMore()
    }
}
