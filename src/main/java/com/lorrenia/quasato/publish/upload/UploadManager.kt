package com.lorrenia.quasato.publish.upload

/** The app-wide upload manager; one shared instance. */
class UploadManager private constructor() {
    companion object {
        private val shared by lazy { UploadManager() }

        @JvmStatic
        fun getInstance(): UploadManager = shared
    }
}
