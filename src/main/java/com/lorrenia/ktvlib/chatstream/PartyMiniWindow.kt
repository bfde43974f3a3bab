package com.lorrenia.ktvlib.chatstream

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.lorrenia.ktvlib.listener.PartyRoomListener

/**
 * The mini window of a minimised song room: it plays the current singer's song stream until the
 * song stops or the window is released.
 */
class PartyMiniWindow : PartyRoomListener {
    private var player: MediaPlayer? = null
    private var prepared = false
    private var playWanted = false

    /** The url playing (or being prepared); null when no song plays. */
    var songUrl: String? = null
        private set

    /**
     * A new url replaces the song that plays; the same url only changes mute and play state.
     */
    fun updateSong(muted: Boolean, play: Boolean, url: String?) {
        if (url == null) return
        playWanted = play
        if (url != songUrl) {
            onSongStopped()
            songUrl = url
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                setDataSource(url)
                setOnPreparedListener {
                    prepared = true
                    if (playWanted) it.start()
                }
                prepareAsync()
            }
        } else if (play) {
            player?.takeIf { prepared && !it.isPlaying }?.start()
        } else {
            player?.takeIf { prepared && it.isPlaying }?.pause()
        }
        val volume = if (muted) 0f else 1f
        player?.setVolume(volume, volume)
    }

    fun onSongStopped() {
        player?.release()
        player = null
        prepared = false
        songUrl = null
    }

    override fun release() {
        onSongStopped()
    }
}
