/*
 * A Glide bitmap transformation that crops an image to a circle and, when the border width is
 * positive, draws a coloured ring around it on a larger canvas. A key string built from the class
 * name, colour and width backs hashCode and the disk cache key, and equals compares the same two
 * values.
 */
package com.lorrenia.common.view.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CircleBorderTransform(val borderColor: Int, val borderWidth: Float) : BitmapTransformation() {

    /**
     * Any change to how the output is drawn needs a change to this string, or Glide may return
     * earlier cached results.
     */
    private val keyStringLazy = lazy {
        StringBuilder().run {
            append(this@CircleBorderTransform.javaClass.name).append(".").append(1).append(" ")
                .append(borderColor).append(" ").append(borderWidth)
            toString()
        }
    }

    private val keyBytesLazy = lazy {
        keyStringLazy.value.toByteArray(Key.CHARSET)
    }


    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A border width of zero or less returns the plain crop unchanged.
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        if (borderWidth <= 0)
            return bitmap
        return addCircleBorder(bitmap, borderWidth, borderColor)
    }

    override fun equals(other: Any?): Boolean =
        other is CircleBorderTransform && other.borderColor == borderColor && other.borderWidth == borderWidth

    override fun hashCode(): Int = keyStringLazy.value.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytesLazy.value)
    }

    /**
     * Grows the crop by the border on every side. A 100 px crop with a 4 px border becomes 108 x
     * 108, drawn at offset 4, and the stroke is centred at radius 54 - 2 = 52 so its outer edge
     * meets the canvas edge. The source is recycled afterwards.
     */
    protected fun addCircleBorder(srcBitmap: Bitmap, borderWidth: Float, borderColor: Int): Bitmap {
        val width = (srcBitmap.width + borderWidth * 2).toInt()
        val height = width
        val outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // 绘制圆形边框
        val canvas = Canvas(outBitmap)
        canvas.drawBitmap(srcBitmap, borderWidth, borderWidth, null)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val paint = Paint()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.isAntiAlias = true
        val cx = canvas.width / 2f
        val cy = canvas.width / 2f
        val radius = canvas.width / 2 - borderWidth / 2
        canvas.drawCircle(cx, cy, radius, paint)

        srcBitmap.recycle()
        return outBitmap
    }

    companion object
}
