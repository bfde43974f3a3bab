package com.lorrenia.framework.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/** Bitmap work: scale down, tint, draw a view, overlay, save, encode. */
object BitmapUtils {

    /** Scales the bitmap down so its longer side is at most [maxSide]; a smaller one is returned as is. */
    @JvmStatic
    fun resize(bitmap: Bitmap?, maxSide: Int): Bitmap? {
        if (bitmap == null || maxSide <= 0) return null
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        val width = maxOf(1, (bitmap.width * scale).toInt())
        val height = maxOf(1, (bitmap.height * scale).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** JPEG (quality 90) as base64 text without line breaks. */
    @JvmStatic
    fun toBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** A copy of the bitmap with every opaque pixel painted [color]; null stays null. */
    @JvmStatic
    fun tint(bitmap: Bitmap?, color: Int): Bitmap? {
        if (bitmap == null) return null
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /** The view as drawn now; null when it has no size yet. */
    @JvmStatic
    fun snapshot(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** A new bitmap of the base's size with the top drawn over it, stretched to fit. */
    @JvmStatic
    fun overlay(base: Bitmap, top: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(base, 0f, 0f, null)
        canvas.drawBitmap(Bitmap.createScaledBitmap(top, base.width, base.height, true), 0f, 0f, null)
        return result
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, file: File?): Boolean {
        if (bitmap == null || file == null) return false
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }
}
