/*
 * Holds music selection lists as mutable process-wide properties that any caller can read or
 * replace. clearAll resets only the two selection lists, and localMusicList keeps its value.
 */
package com.lorrenia.voicex.musiccache

import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.music.bean.MusicSelectBean

object MusicSelectionCache {
    val instance: MusicSelectionCache get() = this

    var musicList: ArrayList<MusicSelectBean>? = null
    var secondaryMusicList: ArrayList<MusicSelectBean>? = null
    var localMusicList: ArrayList<LocalMusicBean>? = null

    fun clearAll() {
        musicList = null
        secondaryMusicList = null
    }

}
