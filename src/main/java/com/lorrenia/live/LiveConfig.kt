/*
 * Fetches the emoji list on an io thread, keeps it in emojiList, then starts a download for each
 * animation not yet on disk. A response without data, or a failed request, leaves emojiList as it
 * was.
 */
package com.lorrenia.live

import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity
import com.lorrenia.live.module.emoji.manager.EmojiDirectory
import com.lorrenia.quasato.online.bean.BaseResponseBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import java.io.File

/** The live rooms' settings: the seat emojis (null until [loadEmojis] got them). */
object LiveConfig {
    internal interface Api {
        @GET("live/emojis")
        fun emojis(): Observable<BaseResponseBean<List<EmojiInfoEntity>>>
    }

    @JvmStatic
    var emojiList: List<EmojiInfoEntity>? = null

    /** Fetches the emojis and downloads each animation not yet in [EmojiDirectory] (by its file name). */
    @JvmStatic
    fun loadEmojis() {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(Api::class.java).emojis()
            .subscribeOn(Schedulers.io())
            .subscribe({ r ->
                val list = r.data ?: return@subscribe
                emojiList = list
                list.forEach { e ->
                    val target = File(EmojiDirectory.getInstance().dirPath + e.imageSvga.substringAfter("/"))
                    // Only http(s) urls are fetched, and an existing file skips the download, so a
                    // repeat load fetches just the new emojis. The local path is the directory
                    // path plus all of the url after its first '/', so the url's host and path
                    // both end up under that directory.
                    if (e.imageSvga.startsWith("http") && !target.exists()) {
                        val task = FileDownloader.getImpl().create(e.imageSvga).setPath(target.path)
                        DownloadManager.getInstance().start(task, DownloadListener())
                    }
                }
            }, {})
    }
}
