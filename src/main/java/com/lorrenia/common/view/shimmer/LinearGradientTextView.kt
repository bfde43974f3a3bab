/*
 * Each frame rebuilds a half-width gradient, shifts it one step and asks for another frame, so the
 * band loops while the switch is on.
 */
package com.lorrenia.common.view.shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that, while hasColorAnimation is on, is painted in baseColor with a band of lightColor
 * sweeping across it; off, it is a plain text view.
 */
class LinearGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Both default to the text colour when built, so no band shows until they are set.
     */
    var baseColor: Int = currentTextColor
    var lightColor: Int = currentTextColor

    var hasColorAnimation: Boolean = false
        set(value) {
            field = value
            if (!value) paint.shader = null
            invalidate()
        }

    private val shaderMatrix = Matrix()
    private var offset = 0f

    override fun onDraw(canvas: Canvas) {
        if (hasColorAnimation && width > 0) {
            val w = width.toFloat()
            val shader = LinearGradient(0f, 0f, w / 2, 0f, intArrayOf(baseColor, lightColor, baseColor), null, Shader.TileMode.CLAMP)
            // Steps a sixtieth of the width per frame; once past the right edge it restarts half a
            // width to the left. At 300 px: steps of 5, reset to -150.
            offset = if (offset > w) -w / 2 else offset + w / 60
            shaderMatrix.setTranslate(offset, 0f)
            shader.setLocalMatrix(shaderMatrix)
            paint.shader = shader
            super.onDraw(canvas)
            postInvalidateOnAnimation()
        } else {
            super.onDraw(canvas)
        }
    }
}
