package com.lorrenia.quasato.utils

import android.content.Context
import java.io.File

/** Where the app keeps its downloaded files. */
object StorageUtils {
    /** The downloaded songs' files (as GetUserSongResponse names them). */
    @JvmStatic
    fun getSongDirectory(context: Context): String = File(context.filesDir, "songs").path
}
