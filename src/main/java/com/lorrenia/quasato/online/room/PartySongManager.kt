package com.lorrenia.quasato.online.room

/** The song playing in the party room and its play state. */
object PartySongManager {
    /** songState: 0 playing, 1 paused, 2 resumed, 3 stopped. */
    class PartySong(val songId: String?) {
        var songState: Int = 0
    }

    private var currentSong: PartySong? = null

    @JvmStatic
    fun getCurrentSong(): PartySong? = currentSong

    @JvmStatic
    fun setCurrentSong(song: PartySong?) {
        currentSong = song
    }
}
