/*
 * Loads the device music library, groups the songs into folders by parent path, and keeps those
 * folders as the state behind what the view shows. getSelectedMusic gathers the chosen songs from
 * every folder. refreshSelection takes a pending selection from MusicSelectionCache and attaches
 * it to its folder. Both do nothing useful until loadData has delivered a result, because folders
 * stays null until then.
 */
package com.lorrenia.voicex.home

import android.content.Intent
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.contract.BaseLocalMusicPresenter
import com.lorrenia.voicex.contract.LocalMusicView
import com.lorrenia.voicex.music.MusicPlayerManager
import com.lorrenia.voicex.music.MusicUtil
import com.lorrenia.voicex.music.bean.MusicFolderBean
import com.lorrenia.voicex.music.bean.MusicSelectBean
import com.lorrenia.voicex.musiccache.MusicSelectionCache

class LocalMusicPresenter : BaseLocalMusicPresenter() {

    companion object

    private var folders: List<MusicFolderBean>? = null

    override fun getSelectedMusic(): ArrayList<LocalMusicBean>? {
        // Returns null, not an empty list, while no library has been loaded; songs whose musicBean
        // is null are skipped.
        val folders = folders ?: return null
        return ArrayList<LocalMusicBean>().apply {
            folders.forEach { folder ->
                folder.selectSongs?.forEach { select ->
                    select.musicBean?.let { add(it) }
                }
            }
        }
    }

    override fun getViewClass(): Class<*> {
        return LocalMusicView::class.java
    }

    override fun loadData() {
        getView()?.showLoading()
        addDisposable(MusicUtil.getMusicLibrary()
            .map {
                // group the songs by their parent folder, keeping the original order
                val folderMaps = mutableMapOf<String, MusicFolderBean>()
                // Each song is flagged repeatAdd when a playlist entry has the same path, and its
                // selection is cleared, so a reload starts with nothing chosen.
                it.forEach { music ->
                    music.repeatAdd =
                        MusicPlayerManager.getPlaylist().any { it.musicPath == music.musicBean?.musicPath }
                    music.select = false
                    // Songs with no bean or no parent path fall under the empty-string key and so
                    // share one folder.
                    val isContains = folderMaps.containsKey(music.musicBean?.musicParentPath?:"")
                    if (isContains) {
                        folderMaps.get(music.musicBean?.musicParentPath?:"")?.childSongs?.add(music)
                    } else {
                        val bean = MusicFolderBean()
                        bean.folderPath = music.musicBean?.musicParentPath?:""
                        bean.childSongs = ArrayList<MusicSelectBean>().apply { add(music) }
                        folderMaps.put(music.musicBean?.musicParentPath?:"", bean)
                    }
                }
                return@map folderMaps
            }.map {
                val list = ArrayList<MusicFolderBean>()
                it.forEach { folder ->
                    list.add(folder.value)
                }
                return@map list
            }
            .subscribe(
                {
                    // Stored before the view is told, so getSelectedMusic and refreshSelection
                    // work on the same list the view shows.
                    folders = it
                    if (folders?.isEmpty() == true) {
                        getView()?.showEmpty()
                    } else {
                        getView()?.showFolders(folders!!)
                    }
                },
                {
                    getView()?.hideLoading()
                    getView()?.showEmpty()
                },
                {
                    // Loading is hidden when the stream completes or fails.
                    getView()?.hideLoading()
                }
            ))
    }

    override fun refreshSelection(intent: Intent?) {
        val folders = folders ?: return
        // The cached list is copied and the cache cleared, so each pending selection is applied
        // once; a second call returns early here.
        MusicSelectionCache.secondaryMusicList?:return
        val selectlist =
            MusicSelectionCache.secondaryMusicList?.let { it.clone() as ArrayList<MusicSelectBean> }
                ?: ArrayList<MusicSelectBean>()
        MusicSelectionCache.secondaryMusicList = null
        // The target folder is picked by the first selected song's parent path, and only that
        // folder's selection is replaced; an empty list matches no folder, since every folder
        // built in loadData has a non-null path.
        folders.find {
            it.folderPath == selectlist.firstOrNull()?.musicBean?.musicParentPath
        }?.selectSongs = selectlist
       folders.let { getView()?.showFolders(it) }
    }
}
