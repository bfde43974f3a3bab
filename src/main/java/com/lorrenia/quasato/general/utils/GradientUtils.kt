package com.lorrenia.quasato.general.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable

/** Paints gradients into bitmaps (for views that take only bitmaps, such as RemoteViews). */
object GradientUtils {

    /** Fills [bitmap] with a fade from [color] to transparent along [orientation]. */
    @JvmStatic
    fun fillGradient(bitmap: Bitmap, color: Int, orientation: GradientDrawable.Orientation) {
        val drawable = GradientDrawable(orientation, intArrayOf(color, color and 0x00FFFFFF))
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
    }
}
