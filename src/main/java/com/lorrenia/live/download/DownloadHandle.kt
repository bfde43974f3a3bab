package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask

/** A started download, to stop it. */
class DownloadHandle(val task: BaseDownloadTask) {
    fun cancel() {
        task.pause()
    }
}
