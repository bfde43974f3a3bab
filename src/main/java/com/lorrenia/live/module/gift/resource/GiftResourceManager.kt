package com.lorrenia.live.module.gift.resource

import com.lorrenia.framework.App
import java.io.File

/** The downloaded gift and entrance animations, kept under files/gift. */
class GiftResourceManager private constructor() {
    val directory: File
        get() = File(App.INSTANCE.filesDir, "gift")

    /** Whether [fileName] (a path, or a name in [directory]) is on disk. */
    fun isResourceDownloaded(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) return false
        val file = File(fileName)
        return if (file.isAbsolute) file.exists() else File(directory, fileName).exists()
    }

    companion object {
        private val INSTANCE = GiftResourceManager()

        @JvmStatic
        fun getInstance(): GiftResourceManager = INSTANCE
    }
}
