package com.lorrenia.ktvlib.stream

import com.jalbetec.callback.EngineCallback
import com.jalbetec.callback.VoiceChatEventListener
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * Turns the voice-chat session's events for one room into the room's engine callbacks. It forwards
 * between prepare() (before entering the room) and leave(); release() drops the callback.
 */
class ChatStreamController(
    val room: RoomBean,
    val engineName: String,
    val sdkVersion: String?,
    private var callback: EngineCallback?
) : VoiceChatEventListener {
    @Volatile
    private var active = false
    private var joined = false

    fun prepare() {
        active = true
        joined = false
    }

    fun leave() {
        active = false
        joined = false
    }

    fun release() {
        leave()
        callback = null
    }

    private inline fun forward(block: (EngineCallback) -> Unit) {
        val cb = callback ?: return
        if (active) block(cb)
    }

    /** The session reports the local user's entry into the room. */
    override fun onUserJoined(userId: String, role: Int, roomId: String) = forward {
        joined = true
        it.onRoomJoined(userId, role, roomId)
    }

    override fun onLiveStop() = forward { it.onRoomClosed() }

    override fun onStreamerConnected(userId: String) = forward { it.onUserJoined(userId) }

    override fun onStreamerDisconnected(userId: String) = forward { it.onUserLeft(userId) }

    override fun onFirstRemoteAudioFrame(userId: String) = forward { it.onPeerConnected(userId) }

    // The room reads the category (101 connection, 102 other) as its error code.
    override fun onError(category: Int, code: Int, info: String?) = forward { it.onError(category, code, info) }

    override fun onUserSpeaking(userId: String, isSpeaking: Boolean, volume: Int) = forward {
        it.onSpeakingChanged(userId, isSpeaking, volume)
    }

    override fun onTokenWillExpire() {
    }

    override fun onRoleChanged(role: Int) {
    }

    override fun onLocalMuteChanged(mute: Boolean) = forward { it.onMuteChanged(mute) }

    /** The engine came (back) up: after a loss inside the room that is a recovery. */
    override fun onAudioEngineStarted() = forward {
        if (joined) it.onRecovered()
        it.onEngineConnected()
    }

    override fun onConnectionLost() = forward { it.onConnectionLost() }
}
