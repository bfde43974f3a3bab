package com.lorrenia.voicex.contract

import android.content.Intent
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.music.bean.MusicFolderBean

/** The local-songs screen: the device's songs by folder, and the songs picked from them. */
interface LocalMusicView {
    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showFolders(folders: List<MusicFolderBean>)
}

abstract class BaseLocalMusicPresenter : MvpPresenter<LocalMusicView>() {
    abstract fun loadData()

    /** Takes the songs picked in the song picker (MusicSearchSelectActivity) into their folder. */
    abstract fun refreshSelection(intent: Intent?)

    abstract fun getSelectedMusic(): ArrayList<LocalMusicBean>?
}
