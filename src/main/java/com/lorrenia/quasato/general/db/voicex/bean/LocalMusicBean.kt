package com.lorrenia.quasato.general.db.voicex.bean

/**
 * A song file on the device, as the room's music player lists it. playStatus: 0 stopped, 1 paused,
 * 2 playing; addTime is when it was picked for the playlist.
 */
data class LocalMusicBean(
    var musicPath: String? = null,
    var musicParentPath: String? = null,
    var musicName: String? = null,
    var duration: Long = 0L,
    var playStatus: Short = 0,
    var addTime: Long = 0L
)
