package com.lorrenia.framework.utils

import android.content.Context
import java.io.File

/** Files of the app. */
object FileUtils {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** A new file for a saved cover picture, in the app's cache. */
    @JvmStatic
    fun getCoverFile(context: Context): File =
        File(File(context.cacheDir, "cover").apply { mkdirs() }, "cover_${System.currentTimeMillis()}.jpg")
}
