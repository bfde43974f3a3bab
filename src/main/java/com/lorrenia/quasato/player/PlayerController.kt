/*
 * Keeps at most one MediaPlayer in a process-wide singleton: play releases the old one, prepares
 * the new one asynchronously and starts it when it is ready. Start and pause are posted on RxBus
 * as status events and stop as a stop event. preparing is true only between prepareAsync and the
 * prepared callback.
 */
package com.lorrenia.quasato.player

import android.media.MediaPlayer
import com.lorrenia.framework.utils.event.RxBus
import com.lorrenia.quasato.player.event.PlayStatusEvent
import com.lorrenia.quasato.player.event.PlayStopEvent

/** The app's one recording player and its state. */
class PlayerController private constructor() {
    private var player: MediaPlayer? = null
    private var preparing = false

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun isPreparing(): Boolean = preparing

    fun pause() {
        if (isPlaying()) {
            player?.pause()
            RxBus.getInstance().post(PlayStatusEvent(false))
        }
    }

    /** Stops and lets go of the current recording. */
    fun stop() {
        // Taken before release so that a stop with no player posts no PlayStopEvent.
        val had = player != null
        player?.release()
        player = null
        preparing = false
        if (had) RxBus.getInstance().post(PlayStopEvent())
    }

    /** Plays the audio at [url] in place of the current recording. */
    fun play(url: String?) {
        // Stopping first releases the old player, so an empty URL just ends playback.
        stop()
        if (url.isNullOrEmpty()) return
        val mp = MediaPlayer()
        player = mp
        preparing = true
        try {
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                preparing = false
                it.start()
                RxBus.getInstance().post(PlayStatusEvent(true))
            }
            mp.setOnCompletionListener { stop() }
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener as well.
            mp.setOnErrorListener { _, _, _ -> stop(); true }
            mp.prepareAsync()
        } catch (e: Exception) {
            stop()
        }
    }

    companion object {
        private val instance = PlayerController()

        @JvmStatic
        fun get(): PlayerController = instance
    }
}
