package com.lorrenia.quasato.chatinterfacelib

import android.content.Context
import android.os.Bundle
import com.lorrenia.chatlib.ChatIMManager
import com.lorrenia.chatlib.ChatSwitches
import com.lorrenia.chatlib.RongChatHelper
import com.lorrenia.chatlib.bean.sender.TextMessageSender

/**
 * What the app asks of chat: connect the current user, log out, send a text to a user's IM id, the
 * inbox screen.
 */
object ChatManager {

    @JvmStatic
    fun connect(context: Context) {
        if (ChatSwitches.isRongEnabled) {
            RongChatHelper.getInstance().connect()
        }
        if (ChatSwitches.isImEnabled) {
            ChatIMManager.getInstance().connectCurrentUser()
        }
    }

    @JvmStatic
    fun logout() {
        RongChatHelper.getInstance().disconnect()
        ChatIMManager.getInstance().logout()
    }

    /** The inbox screen; it tells [listener] how its loads go, and shows its title when asked. */
    @JvmStatic
    fun createInboxFragment(listener: ChatInboxListener, showTitle: Boolean): BaseChatFragment<*, *>? =
        InboxFragment().apply {
            this.listener = listener
            arguments = Bundle().apply { putBoolean(InboxFragment.KEY_SHOW_TITLE, showTitle) }
        }

    @JvmStatic
    fun sendMessage(text: String?, imUserId: String?) {
        if (text.isNullOrEmpty() || imUserId.isNullOrEmpty()) return
        RongChatHelper.getInstance().sendMessage(TextMessageSender(imUserId, text))
    }
}
