package com.lorrenia.chatlib

import com.lorrenia.chatlib.bean.sender.BaseMessageSender
import com.lorrenia.chatlib.event.ConnectionEvent
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.quasato.user.UserPrefs
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * The app's side of the RongCloud client: connects the current user with the IM token the
 * login stored, reports each connection change as a ConnectionEvent, and sends what a
 * BaseMessageSender builds with its push summary and push data.
 */
class RongChatHelper private constructor() {
    private val client: RongIMClient = RongIMClient.getInstance()

    init {
        client.setConnectionStatusListener(object : RongIMClient.ConnectionStatusListener {
            override fun onChanged(status: ConnectionStatus) {
                EventBus.getDefault().post(ConnectionEvent(toEventCode(status)))
            }
        })
    }

    val isConnected: Boolean
        get() = client.currentConnectionStatus == ConnectionStatus.CONNECTED

    fun connectionStatus(): ConnectionStatus = client.currentConnectionStatus

    fun connect() {
        if (isConnected) {
            EventBus.getDefault().post(ConnectionEvent(ConnectionEvent.CONNECTED))
            return
        }
        client.connect(UserPrefs.imToken, null)
    }

    fun disconnect() {
        client.disconnect()
    }

    /**
     * Clears the unread count of the private chat with the user.
     */
    fun markRead(targetId: String?) {
        targetId ?: return
        client.clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId)
    }

    fun sendMessage(sender: BaseMessageSender, callback: RongIMClient.SendMessageCallback? = null) {
        val message: Message = sender.createMessage() ?: return
        client.sendMessage(message, sender.pushContent, sender.pushDataJson, callback)
    }

    companion object {
        private val INSTANCE by lazy { RongChatHelper() }

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun toEventCode(status: ConnectionStatus): Int = when (status) {
            ConnectionStatus.CONNECTED -> ConnectionEvent.CONNECTED
            ConnectionStatus.CONNECTING -> ConnectionEvent.CONNECTING
            ConnectionStatus.DISCONNECTED -> ConnectionEvent.DISCONNECTED
            ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> ConnectionEvent.KICKED_OFFLINE
            ConnectionStatus.TOKEN_INCORRECT -> ConnectionEvent.TOKEN_INCORRECT
        }
    }
}
