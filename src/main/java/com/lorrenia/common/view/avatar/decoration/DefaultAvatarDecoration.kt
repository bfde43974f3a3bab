/*
 * Draws a white ring inside the avatar's bounds.
 */
package com.lorrenia.common.view.avatar.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** A thin white ring around the avatar. */
class DefaultAvatarDecoration : AvatarDecoration {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    override fun draw(canvas: Canvas, bounds: RectF) {
        paint.strokeWidth = bounds.width() / 30f
        // A stroke straddles its path, so a half-width inset keeps the ring inside bounds: 90 px
        // wide gives stroke 3, inset 1.5.
        val inset = paint.strokeWidth / 2
        canvas.drawOval(RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset), paint)
    }
}
