/*
 * Attaches a listener to a downloader task, starts it, and returns a handle that can pause it; all
 * callers share one instance.
 */
package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask

/** Starts the live rooms' resource downloads. */
class DownloadManager private constructor() {
    fun start(task: BaseDownloadTask, listener: DownloadListener): DownloadHandle {
        task.setListener(listener).start()
        return DownloadHandle(task)
    }

    companion object {
        private val INSTANCE = DownloadManager()

        @JvmStatic
        fun getInstance(): DownloadManager = INSTANCE
    }
}
