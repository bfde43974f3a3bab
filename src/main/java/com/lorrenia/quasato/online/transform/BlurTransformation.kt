package com.lorrenia.quasato.online.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs an image by about the radius in pixels: it is shrunk by that factor and scaled back up
 * with filtering.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val factor = maxOf(1, radius)
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / factor), maxOf(1, toTransform.height / factor), true)
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radius
}
