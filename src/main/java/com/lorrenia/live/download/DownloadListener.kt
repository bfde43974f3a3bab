package com.lorrenia.live.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/** A download's listener with nothing to do by default; override the steps of interest. */
open class DownloadListener : FileDownloadListener() {
    public override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
    public override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
    public override fun completed(task: BaseDownloadTask) {}
    public override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
    public override fun error(task: BaseDownloadTask, e: Throwable) {}
    public override fun warn(task: BaseDownloadTask) {}
}
