package com.lorrenia.common.utils.ninepatch

import android.graphics.Rect
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A nine-patch chunk made in code: the stretch ranges across (xDivs) and down (yDivs), the padding
 * and one colour per patch region, written by toBytes() in the serialized form NinePatchDrawable
 * takes (the layout NinePatchBuilder writes too).
 */
class NinePatchChunk {
    val xDivs = ArrayList<Div>()
    val yDivs = ArrayList<Div>()
    val padding = Rect()
    var colors = IntArray(0)

    fun toBytes(): ByteArray {
        val divs = (xDivs.size + yDivs.size) * 2
        val buffer = ByteBuffer.allocate(32 + divs * 4 + colors.size * 4).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()).put((xDivs.size * 2).toByte()).put((yDivs.size * 2).toByte()).put(colors.size.toByte())
        buffer.putInt(0).putInt(0)
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom)
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it.start).putInt(it.stop) }
        yDivs.forEach { buffer.putInt(it.start).putInt(it.stop) }
        colors.forEach { buffer.putInt(it) }
        return buffer.array()
    }

    companion object {
        /** A chunk with no stretch ranges, no padding and no colours yet. */
        @JvmStatic
        fun createEmptyChunk(): NinePatchChunk = NinePatchChunk()
    }
}
