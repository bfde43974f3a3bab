package com.lorrenia.voicex.musiccache

import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.music.bean.MusicSelectBean

/**
 * The setters keep the list passed in, not a copy. Later changes to that list show through the
 * getters.
 */
object MusicSelectionCache {
    private var musicList: ArrayList<MusicSelectBean>? = null
    private var secondaryMusicList: ArrayList<MusicSelectBean>? = null
    private var localMusicList: ArrayList<LocalMusicBean>? = null

    /**
     * Resets both selection lists. localMusicList is kept.
     */
    fun clearAll() {
        musicList = null
        secondaryMusicList = null
    }

    fun setMusicList(itemList: ArrayList<MusicSelectBean>?) {
        musicList = itemList
    }
    fun getMusicList(): ArrayList<MusicSelectBean>? {
        return musicList
    }

    fun setSecondaryMusicList(secondaryItemList: ArrayList<MusicSelectBean>?) {
        secondaryMusicList = secondaryItemList
    }
    fun getSecondaryMusicList(): ArrayList<MusicSelectBean>? {
        return secondaryMusicList
    }

    fun setLocalMusicList(localItemList: ArrayList<LocalMusicBean>?) {
        localMusicList = localItemList
    }
    fun getLocalMusicList(): ArrayList<LocalMusicBean>? {
        return localMusicList
    }
}
