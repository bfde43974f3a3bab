package com.lorrenia.framework.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Scales a picked photo down and encodes it for upload.
 */
object ImageUtils {

    /** The bitmap scaled so that its longer side is at most maxSide (unchanged when smaller). */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxSide: Int): Bitmap? {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }

    /** JPEG at quality 90, as base64 without line breaks. */
    @JvmStatic
    fun toBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
