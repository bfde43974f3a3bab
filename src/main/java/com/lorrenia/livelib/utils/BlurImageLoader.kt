package com.lorrenia.livelib.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Loads a picture blurred, as the background of a call window. */
object BlurImageLoader {

    @JvmStatic
    fun loadBlur(context: Context, view: ImageView?, url: String?) {
        if (view == null) return
        Glide.with(context).load(url).transform(Blur()).into(view)
    }

    /** Blurs by shrinking the picture to an eighth of its size and drawing it back up, smoothed. */
    private class Blur : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true)
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("livelib.blur8".toByteArray())
        }

        override fun equals(other: Any?): Boolean = other is Blur

        override fun hashCode(): Int = "livelib.blur8".hashCode()
    }
}
