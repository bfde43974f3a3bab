package com.lorrenia.common.utils.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Makes a stretchable background of a bubble image: the image's own nine-patch chunk when it has
 * one, else one that stretches its middle third both ways and keeps the corners.
 */
object NinePatchBuilder {

    @JvmStatic
    fun create(context: Context, bitmap: Bitmap, padding: Rect?): Drawable {
        val own = bitmap.ninePatchChunk
        val chunk = if (own != null && NinePatch.isNinePatchChunk(own)) own else middleChunk(bitmap.width, bitmap.height, padding ?: Rect())
        return NinePatchDrawable(context.resources, bitmap, chunk, padding ?: Rect(), null)
    }

    /** The serialized chunk: two x and two y stretch bounds, paddings, nine "no colour" regions. */
    private fun middleChunk(width: Int, height: Int, padding: Rect): ByteArray {
        val buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()).put(2.toByte()).put(2.toByte()).put(9.toByte())
        buffer.putInt(0).putInt(0)
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom)
        buffer.putInt(0)
        buffer.putInt(width / 3).putInt(width * 2 / 3)
        buffer.putInt(height / 3).putInt(height * 2 / 3)
        repeat(9) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    private const val NO_COLOR = 0x00000001
}
