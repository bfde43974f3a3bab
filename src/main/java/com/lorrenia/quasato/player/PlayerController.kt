package com.lorrenia.quasato.player

import android.media.MediaPlayer

/** The app's one recording player and its state. */
class PlayerController private constructor() {
    private var player: MediaPlayer? = null
    private var preparing = false

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun isPreparing(): Boolean = preparing

    fun pause() {
        if (isPlaying()) player?.pause()
    }

    /** Stops and lets go of the current recording. */
    fun stop() {
        player?.release()
        player = null
        preparing = false
    }

    companion object {
        private val instance = PlayerController()

        @JvmStatic
        fun get(): PlayerController = instance
    }
}
