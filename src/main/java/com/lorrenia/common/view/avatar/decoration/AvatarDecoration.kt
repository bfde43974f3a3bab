package com.lorrenia.common.view.avatar.decoration

import android.graphics.Canvas
import android.graphics.RectF

/** Something drawn over a round avatar (a ring, a frame). */
interface AvatarDecoration {
    fun draw(canvas: Canvas, bounds: RectF)
}
