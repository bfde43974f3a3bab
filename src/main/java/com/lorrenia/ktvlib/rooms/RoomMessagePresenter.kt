package com.lorrenia.ktvlib.rooms

import com.lorrenia.ktvlib.contract.message.MessagePresenter
import io.rong.imlib.RongIMClient

/**
 * Asks the chat client for the user's unread messages and points the dialog at the unread tab
 * when there are some, else at the tab of all conversations.
 */
class RoomMessagePresenter : MessagePresenter() {
    override fun fetchMessages() {
        val unread = RongIMClient.getInstance().totalUnreadCount
        view?.setTabIndex(if (unread > 0) TAB_UNREAD else TAB_ALL)
    }

    companion object {
        const val TAB_ALL = 0
        const val TAB_UNREAD = 1
    }
}
