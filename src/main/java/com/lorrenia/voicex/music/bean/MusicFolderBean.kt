/*
 * Holds one music folder, its songs and the songs picked from it; folderName and selectCount are
 * computed on read rather than set from outside.
 */
package com.lorrenia.voicex.music.bean

import java.io.File

class MusicFolderBean {

    var folderPath: String? = null

    var folderName: String? = null
        get() {
            if (field == null) {
                // On first read the name is taken from the last part of folderPath and then kept;
                // folderPath must be set by then or !! throws.
                field = File(folderPath!!).name
            }
            return field
        }
        private set

    var childSongs: ArrayList<MusicSelectBean>? = null

    var selectSongs: ArrayList<MusicSelectBean>? = null

    var selectCount: Int = 0
        get() {
            // Recomputed on every read from selectSongs, and 0 while selectSongs is null.
            field = selectSongs?.size ?: return 0
            return field
        }
        private set
}
