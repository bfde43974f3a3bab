package com.quasato.lorrenia.capturelib.trimmer.contract

import android.graphics.Bitmap
import com.lorrenia.baserecord.model.StickerModel

/** The cover editor's screen. */
interface VideoCoverView {
    /** Frames along the video for the seek strip. */
    fun showThumbs(bitmaps: List<Bitmap>?)

    /** The cover thumb is [width] wide; the seek bar goes to [pos] (0..10000). */
    fun updateCover(width: Int, pos: Int)

    /** Shows the frame at [timeMs]. */
    fun setFrameTime(timeMs: Long)

    /** The video is [width]x[height]; [models] are the stickers to put back. */
    fun layoutVideo(width: Int, height: Int, models: List<StickerModel>?)
}
