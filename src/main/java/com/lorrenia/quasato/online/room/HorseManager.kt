/*
 * Keeps a shared list of horse entries and downloads the movie file for the horse the current user
 * owns. loadHorseInfos fetches and stores the list, then calls loadUserHorse, whose result picks
 * an entry by id and hands it to startDownload. Lists posted as HorseInfosEvent on the event bus
 * also replace the stored list. A failed download whose crtSourceType is 1 is switched to 2 and
 * retried once.
 */
package com.lorrenia.quasato.online.room

import android.text.TextUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.live.download.DownloadHandle
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.module.gift.resource.GiftResourceManager
import com.lorrenia.quasato.general.bean.HorseInfosBean
import com.lorrenia.quasato.general.bean.UserHorseBean
import com.lorrenia.quasato.general.network.HttpClient
import com.lorrenia.quasato.online.event.HorseInfosEvent
import io.reactivex.disposables.CompositeDisposable

object HorseManager {
    /**
     * Set by a successful list request and by every HorseInfosEvent, so whichever arrives last
     * wins.
     */
    var horseInfos: List<HorseInfosBean.HorseInfoData>? = null
        private set
    /**
     * Stays true while a list request is in flight, so repeated calls send only one request until
     * onFinish clears it.
     */
    private var loading = false
    private var downloader: DownloadHandle? = null
    private val disposables = CompositeDisposable()

    init {
        disposables.add(EventBus.getInstance().toObservable(HorseInfosEvent::class.java)
                .subscribe { event -> horseInfos = event.horseInfos })
    }

    fun loadHorseInfos() {
        if (loading) {
            return
        }
        loading = true
        val callback = object : ApiCallback<HorseInfosBean>() {
            override fun onSuccess(model: HorseInfosBean) {
                handleHorseInfos(model)
            }

            fun handleHorseInfos(model: HorseInfosBean) {
                // A response with a null list leaves the stored list as it was and skips the
                // user-horse request.
                model.list?.let {
                    horseInfos = it
                    loadUserHorse()
                }
            }

            override fun onApiError(code: Int, message: String) {

            }

            override fun onFinish() {
                loading = false
            }

            override fun onNetError() {

            }
        }
        HttpClient.api.getHorseInfos().compose(AsyncSchedulers.applySchedulers()).subscribe(callback)
    }


    fun loadUserHorse() {
        val callback = object : ApiCallback<UserHorseBean>() {
            override fun onNetError() {

            }

            override fun onSuccess(model: UserHorseBean?) {
                handleUserHorse(model)
            }

            fun handleUserHorse(bean: UserHorseBean?) {
                // A missing user_horse or horse_id means nothing is downloaded, and the id is
                // converted with toInt before the lookup.
                bean?.user_horse?.horse_id?.let { downloadHorseById(it.toInt()) }
            }

            override fun onApiError(code: Int, message: String) {

            }

            override fun onFinish() {

            }
        }
        HttpClient.api.getUserHorse().compose(AsyncSchedulers.applySchedulers()).subscribe(callback)
    }

    private fun downloadHorseById(horseId: Int) {
        // Because findLast is used, when several entries share the id the later one in the list is
        // chosen.
        val horse = horseInfos?.findLast {
            it.horse_id == horseId
        }
        horse?.let {
            // 先使用主下载链接
            horse.crtSourceType = 1
            // crtSourceType was just reset to 1 so the error handler may retry once. The download
            // starts only if a source path exists and GiftResourceManager does not already report
            // the local file as downloaded.
            if (!TextUtils.isEmpty(horse.movieSourcePath) && !GiftResourceManager.getInstance().isResourceDownloaded(horse.movieLocalFileName)) {
                startDownload(horse)
            }

        }
    }

    fun startDownload(model: HorseInfosBean.HorseInfoData, listener: DownloadListener? = null) {
        val task = FileDownloader.getImpl()
                .create(model.movieSourcePath)
                .setTag(model)
                .setPath(model.localFolderPath)
                .setForceReDownload(false)
        // Every call overwrites downloader. On error with crtSourceType 1, the tagged entry (the
        // same object as model) is set to 2 and startDownload is called again with this wrapper as
        // its listener. A completed retry therefore still reaches the caller's listener. A second
        // failure sees 2 and stops.
        downloader = DownloadManager.getInstance().start(task, object : DownloadListener() {
            override fun completed(task: BaseDownloadTask) {
                super.completed(task)
                listener?.completed(task)
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                super.error(task, e)
                //下载失败, 使用下一个下载链接
                if (task.tag is HorseInfosBean.HorseInfoData && model.crtSourceType == 1) {
                    val data = task.tag as HorseInfosBean.HorseInfoData
                    data.crtSourceType = 2
                    startDownload(data, this)
                }
            }
        })

    }
}
