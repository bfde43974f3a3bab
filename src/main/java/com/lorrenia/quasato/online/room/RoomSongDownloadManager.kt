/*
 * Fetches the user-song record for a chosen song, downloads its files with SongDownloader, then
 * checks and processes them on a background thread before reporting to a DownloadCallback. The API
 * result is stored in userSong and passed to the downloader. The downloader's success starts
 * checkValidityRunnable, which copies the processed paths into userSong and calls onSuccess. Each
 * failure point reports a distinct negative code through onError. release cancels the downloader
 * and any pending request and suppresses the success report, while a later downloadSong makes the
 * instance usable again.
 */
package com.lorrenia.quasato.online.room

import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.log.ErrorLogger
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.jalbetec.util.NetworkTypes
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.manager.RecordDataManager
import com.lorrenia.quasato.general.recorder.SongDownloader
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.utils.AudioSettings
import io.reactivex.disposables.CompositeDisposable

/**
 *
 * 下载房间歌曲, 下载完成后校验并处理歌曲数据
 */
class RoomSongDownloadManager {

    /**
     * Written by the API callback and read by checkValidityRunnable on another thread, which also
     * fills in the processed file paths.
     */
    private var userSong: GetUserSongResponse? = null
    private var listener: DownloadCallback? = null
    private var mediaBean: SMMediaBean? = null
    private var released = false
    private val tag = "RoomSongDownloadManager"
    /**
     * Codes passed to onError: no-song for API errors, io for network errors, download and timeout
     * for downloader failures, and decode for a missing response or a failed validity check.
     */
    private val errorNoSong = -1
    private val errorDownload = -2
    private val errorIo = -3
    private val errorDecode = -4
    private val errorTimeout = -5
    private val disposables = CompositeDisposable()

    fun setListener(listener: DownloadCallback?) {
        this.listener = listener
    }


    fun release() {
        released = true
        // This goes through the lazy property, so calling release before any download creates the
        // SongDownloader only to cancel it.
        lazyRecorder().cancel()
        if (!disposables.isDisposed) {
            // clear, unlike dispose, keeps the container usable for the next downloadSong.
            disposables.clear()
        }
    }

    fun downloadSong(songBean: SongBean) {
        // Undoes an earlier release so this instance can be reused, and RecordDataManager is reset
        // for the new song.
        released = false
        mediaBean = SMMediaBean()
        mediaBean?.apply {
            setMediaType("audio")
            song = songBean
            RecordDataManager.getInstance().reset()
            val songRequest = object : ApiCallback<GetUserSongResponse>() {
                override fun onSuccess(model: GetUserSongResponse) {
                    this@RoomSongDownloadManager.userSong = model
                    userSong?.songId = songId
                    lazyRecorder().download(model)
                }

                override fun onApiError(code: Int, message: String) {
                    logError("104003001", "$code:$message")
                    listener?.onError(errorNoSong, "$code:$message")
                }

                override fun onNetError() {
                    listener?.onError(errorIo, "network error")
                }

                override fun onFinish() {

                }
            }
            // songId and media_type are read from the new media bean inside apply. The disposable
            // is added after subscribing so release can cancel a request still in flight.
            ApiRepository.getUserSongs(songId.orEmpty(), 3, media_type.orEmpty(), "", 1).subscribe(songRequest)
            disposables.add(songRequest.getDisposable())
        }
    }

    private fun lazyRecorder(): SongDownloader {
        return recorder
    }

    private val recorder: SongDownloader by lazy {
        createRecorder()
    }

    private fun createRecorder(): SongDownloader {
        return SongDownloader(App.INSTANCE, object : SongDownloader.Listener {
            override fun onDownloadStart() {
                LogUtils.debug(tag, "onDownloadStart")
            }

            override fun onDownloadProgress(downloadBytes: Long, totalBytes: Long) {
                // Float math keeps the fraction before scaling, e.g. 512 of 2048 bytes gives 25. A
                // zero total yields NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
                val percent = (downloadBytes * 100f / totalBytes).toInt()
                LogUtils.debug(tag, "percent = $percent")
                listener?.onProgress(percent)
            }

            override fun onDownloadSuccess() {
                LogUtils.debug(tag, "onDownloadSuccess")
                // Validation runs on a new plain thread, so every callback from
                // checkValidityRunnable reaches the listener off the calling thread.
                Thread(checkValidityRunnable).start()
            }

            override fun onDownloadError(errorCode: String) {
                LogUtils.debug(tag, "onDownloadError")
                listener?.onError(errorDownload, "" + errorCode)
                logError("104003002", errorCode)
            }

            override fun onDownloadTimeout() {
                listener?.onError(errorTimeout, "download timeout")
                logError("104003002", "onDownloadTimeout")
            }

            override fun onDownloadCancel() {
            }
        })
    }

    private val checkValidityRunnable = Runnable(
            fun () {
                if (userSong == null) {
                    listener?.onError(errorDecode, "")
                } else {
                    val songDataHelper = SongDataHelper()
                    val flag = songDataHelper.checkDataValidity(userSong!!)
                    // A flag of 0 means the data passed, and any other value is logged as the
                    // failure detail.
                    if (flag == 0) {
                        LogUtils.info(tag, "$tag checkDataValidityRunnable setAudioBitRate:${userSong!!.recommendBitRate}")
                        AudioSettings.setAudioBitRate(userSong!!.recommendBitRate)
                        val processResponse = songDataHelper.getProcessResponse()
                        userSong!!.decodedInstrumentalPath = processResponse.decodedInstrumentalPath
                        userSong!!.resampledInstrumentalPath = processResponse.resampledInstrumentalPath
                        userSong!!.decodedVocalPath = processResponse.decodedVocalPath
                        userSong!!.resampledVocalPath = processResponse.resampledVocalPath
                        // Only this success report checks released, so the bit rate and paths
                        // above are written either way.
                        if (!released) {
                            listener?.onSuccess(userSong!!)
                        }
                    } else {
                        listener?.onError(errorDecode, "")
                        logError("104003003", flag.toString())
                    }
                }
            }
    )

    private fun logError(event: String, errorMsg: String) {
        try {
            val map = HashMap<String, String>()
            map["user_id"] = UserPrefs.currentUserId ?: ""
            map["network"] = NetworkTypes.getNetworkType(App.INSTANCE)
            map["message"] = errorMsg
            ErrorLogger.log(event, errorMsg, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Implemented by the caller: onProgress receives a percentage, and onError receives one of the
     * negative codes above with a message that may be empty.
     */
    interface DownloadCallback {
        fun onSuccess(response: GetUserSongResponse)
        fun onError(errorCode: Int, errorMsg: String)
        fun onProgress(percent: Int)
    }
}
