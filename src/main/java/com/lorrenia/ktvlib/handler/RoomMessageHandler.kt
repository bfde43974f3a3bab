package com.lorrenia.ktvlib.handler

import android.os.Message
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.preference.KtvHelper

/**
 * Shows the room's failure messages to the user. A seat request's failure arrives as a Message
 * whose what is the error code and whose obj is the error text.
 */
class RoomMessageHandler(private var session: KtvHelper?) {
    private val tag = "RoomMessageHandler"

    fun handleRoomMessage(text: String?) {
        if (session == null || text.isNullOrEmpty()) return
        ToastUtils.show(text)
    }

    fun handleRoomError(code: Int, text: String?) {
        LogUtils.e(tag, "room error $code: $text")
    }

    fun handleSocketDisconnect(reason: String?) {
        LogUtils.e(tag, "socket disconnected: $reason")
    }

    private fun showSeatFailure(msg: Message?) {
        if (session == null) return
        val text = msg?.obj as? String
        if (!text.isNullOrEmpty()) ToastUtils.show(text)
        LogUtils.e(tag, "seat request failed ${msg?.what}: $text")
    }

    fun handleSeatApply(msg: Message?) = showSeatFailure(msg)
    fun handleSeatLeave(msg: Message?) = showSeatFailure(msg)
    fun handleSeatMute(msg: Message?) = showSeatFailure(msg)
    fun handleSeatKick(msg: Message?) = showSeatFailure(msg)
    fun handleSeatLock(msg: Message?) = showSeatFailure(msg)
    fun handleSeatInvite(msg: Message?) = showSeatFailure(msg)

    fun release() {
        session = null
    }
}
