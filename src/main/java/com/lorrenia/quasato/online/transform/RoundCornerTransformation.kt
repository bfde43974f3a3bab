/*
 * Rounds a bitmap's corners with Glide's TransformationUtils, with the radius clamped to at least
 * 1, and keys Glide's caches by class name plus radius.
 */
package com.lorrenia.quasato.online.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds an image's corners by the radius in pixels. */
open class RoundCornerTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, maxOf(1, radius))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray())
    }

    /**
     * Comparing the runtime class keeps a CircleTransformation(40), whose radius is 20, apart from
     * a plain radius-20 instance, just as the class name in the disk key does.
     */
    override fun equals(other: Any?): Boolean = other is RoundCornerTransformation && other.javaClass == javaClass && other.radius == radius

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radius
}
