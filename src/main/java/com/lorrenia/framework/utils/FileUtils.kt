package com.lorrenia.framework.utils

import android.content.Context
import java.io.File

/** Files of the app. */
object FileUtils {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** A new file for a saved cover picture, in the app's cache; null without a context. */
    @JvmStatic
    fun getCoverFile(context: Context?): File? =
        context?.let { File(File(it.cacheDir, "cover").apply { mkdirs() }, "cover_${System.currentTimeMillis()}.jpg") }
}
