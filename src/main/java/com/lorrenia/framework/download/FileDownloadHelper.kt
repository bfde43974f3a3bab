package com.lorrenia.framework.download

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader

/** Sets up the file downloader that song and resource downloads go through. */
object FileDownloadHelper {
    @JvmStatic
    fun init(application: Application) {
        FileDownloader.setup(application)
    }
}
