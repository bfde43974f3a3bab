package com.lorrenia.live.module.emoji.manager

import com.lorrenia.framework.App
import java.io.File

/** Where the emoji animations are kept: [dirPath] ends with a separator, file names follow. */
class EmojiDirectory private constructor() {
    val dirPath: String
        get() = File(App.INSTANCE.filesDir, "emoji").path + File.separator

    companion object {
        private val INSTANCE = EmojiDirectory()

        @JvmStatic
        fun getInstance(): EmojiDirectory = INSTANCE
    }
}
