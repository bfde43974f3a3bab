package com.lorrenia.ktvlib.chatstream

import com.lorrenia.ktvlib.listener.PartyRoomListener

/** The minimised room's window: which song it follows, and whether it plays. */
class PartyMiniWindow : PartyRoomListener {
    var songUrl: String? = null
        private set
    var isPlaying = false
        private set

    /** The singer changed: follow the stream at [url] (the chorus one when [chorus]). */
    fun updateSong(chorus: Boolean, play: Boolean, url: String) {
        songUrl = url
        isPlaying = play
    }

    fun onSongStopped() {
        isPlaying = false
    }

    override fun release() {
        isPlaying = false
        songUrl = null
    }
}
