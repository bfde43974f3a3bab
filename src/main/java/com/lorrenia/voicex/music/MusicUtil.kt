/*
 * Reads the device's music from the media library on an io thread, anew for each subscription, and
 * turns each file into an unpicked MusicSelectBean, sorted by title.
 */
package com.lorrenia.voicex.music

import android.provider.MediaStore
import com.lorrenia.framework.App
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.music.bean.MusicSelectBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

/** The songs on the device, from the system's media library. */
object MusicUtil {
    @JvmStatic
    fun getMusicLibrary(): Observable<List<MusicSelectBean>> = Observable.fromCallable {
        val songs = ArrayList<MusicSelectBean>()
        val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION)
        // A null cursor yields an empty list; the indexes 0, 1 and 2 below follow the projection
        // order.
        App.INSTANCE.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE
        )?.use { c ->
            while (c.moveToNext()) {
                // Rows without a file path are skipped, since the path also gives the folder.
                val path = c.getString(0) ?: continue
                songs.add(MusicSelectBean(LocalMusicBean(
                    musicPath = path,
                    musicParentPath = File(path).parent,
                    musicName = c.getString(1),
                    duration = c.getLong(2)
                )))
            }
        }
        songs as List<MusicSelectBean>
    }.subscribeOn(Schedulers.io())
}
