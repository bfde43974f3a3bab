/*
 * Plays voice messages through a single MediaPlayer that the whole process shares.
 */
package com.lorrenia.chatlib.voice

import android.media.MediaPlayer

/**
 * Plays one voice message at a time and tells which one.
 */
class VoicePlayer private constructor() {
    private var player: MediaPlayer? = null

    var playingId: String? = null
        private set

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Any current playback is released first, so at most one player exists at a time; playingId is
     * set before preparing.
     */
    fun play(id: String, path: String) {
        stop()
        playingId = id
        val mp = MediaPlayer()
        player = mp
        try {
            mp.apply {
                setDataSource(path)
                // When a clip ends on its own, the player is released and playingId is cleared.
                setOnCompletionListener { stop() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            // If the source cannot be set or prepared, the player and the id are cleared before
            // the exception reaches the caller.
            stop()
            throw e
        }
    }

    fun stop() {
        player?.release()
        player = null
        playingId = null
    }

    companion object {
        private val instance = VoicePlayer()

        @JvmStatic
        fun getInstance() = instance
    }
}
