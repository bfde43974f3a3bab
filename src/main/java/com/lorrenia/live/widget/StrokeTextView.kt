/*
 * Sets a vertical LinearGradient as the paint's shader just before each draw, so the gradient
 * always spans the view's current height; setGradientColor stores the colours and redraws.
 */
package com.lorrenia.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose letters are filled with a top-to-bottom gradient of the colours given. */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var gradientColors: IntArray? = null

    fun setGradientColor(colors: IntArray?) {
        gradientColors = colors
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val colors = gradientColors
        // With no colours or only one, the shader is cleared and the text is drawn in its normal
        // text colour, since a LinearGradient needs at least two colours.
        paint.shader = if (colors != null && colors.size > 1) {
            LinearGradient(0f, 0f, 0f, height.toFloat(), colors, null, Shader.TileMode.CLAMP)
        } else {
            null
        }
        super.onDraw(canvas)
    }
}
