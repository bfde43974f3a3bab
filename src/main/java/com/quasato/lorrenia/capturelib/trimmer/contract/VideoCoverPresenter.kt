package com.quasato.lorrenia.capturelib.trimmer.contract

import android.view.TextureView
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo

/** The cover editor's presenter: the video, the picked frame and the stickers to save. */
abstract class VideoCoverPresenter : MvpPresenter<VideoCoverView>() {
    /** The picked frame as a fraction of the video (0..1). */
    abstract var progressFraction: Float
    abstract val coverWidth: Int
    abstract val coverHeight: Int
    abstract val coverPath: String?
    abstract val stickerHint: String?
    abstract val saveWidth: Int
    abstract val saveHeight: Int
    abstract val stickerModels: ArrayList<StickerModel>

    /** seekPosition: the frame picked before, in ms. */
    abstract fun initData(info: CaptureInfo?, stickers: ArrayList<StickerModel>?, seekPosition: Int)

    abstract fun bindVideoView(videoView: TextureView)

    abstract fun setVideoView(videoView: TextureView)

    /** The time in ms of seek position [pos] of [max]. */
    abstract fun progressToTime(pos: Int, max: Int): Long

    /** Empties the sticker list before the screen adds the stickers it saves. */
    abstract fun prepareSave()

    abstract fun addStickerModel(model: StickerModel)

    abstract fun release()
}
