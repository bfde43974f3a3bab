package com.lorrenia.framework.storage

import android.content.Context
import java.io.File

/** The disk cache directory of the current user (or of "anonymousId" when logged out). */
class CacheManager private constructor() {

    var directory: File? = null
        private set

    fun init(context: Context, key: String) {
        directory = File(context.cacheDir, "user_$key").apply { mkdirs() }
    }

    companion object {
        private val INSTANCE = CacheManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
