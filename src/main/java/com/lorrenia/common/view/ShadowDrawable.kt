/*
 * A Drawable that paints the same rounded rect twice: first with a paint carrying a shadow layer,
 * then with the fill paint. setBounds insets the bounds by the shadow radius and shifts the rect
 * against the offset, so the offset shadow stays inside the bounds. It also rebuilds the gradient
 * for the new width.
 */
package com.lorrenia.common.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View

/**
 * A rounded rectangle filled with one colour (or a left-to-right gradient of several) over a soft
 * shadow; the shadow's blur radius is kept free round the shape.
 */
class ShadowDrawable(
    private val colors: IntArray,
    private val shapeRadius: Int,
    shadowColor: Int,
    private val shadowRadius: Int,
    private val offsetX: Int,
    private val offsetY: Int
) : Drawable() {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.TRANSPARENT
        setShadowLayer(shadowRadius.toFloat(), offsetX.toFloat(), offsetY.toFloat(), shadowColor)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Bounds 0,0,200,100 with shadowRadius 10 and offset (0, 4) give the rect 10,6,190,86.
        // Drawn 4 px lower, the shadow spans 10 to 90 vertically, and its 10 px blur reaches
        // exactly 0 and 100.
        rect.set((left + shadowRadius - offsetX).toFloat(), (top + shadowRadius - offsetY).toFloat(),
            (right - shadowRadius - offsetX).toFloat(), (bottom - shadowRadius - offsetY).toFloat())
        if (colors.size > 1) {
            // A horizontal gradient along the rect's top edge, with evenly spaced colours (null
            // positions) that are clamped past both ends.
            fillPaint.shader = LinearGradient(rect.left, rect.top, rect.right, rect.top, colors, null, Shader.TileMode.CLAMP)
        } else if (colors.isNotEmpty()) {
            fillPaint.color = colors[0]
        }
    }

    override fun draw(canvas: Canvas) {
        // The shadow paint takes the first colour, or white when there are none, before each draw.
        // The fill drawn next covers the shape, so mostly the shadow around it shows.
        shadowPaint.color = if (colors.isNotEmpty()) colors[0] else android.graphics.Color.WHITE
        canvas.drawRoundRect(rect, shapeRadius.toFloat(), shapeRadius.toFloat(), shadowPaint)
        canvas.drawRoundRect(rect, shapeRadius.toFloat(), shapeRadius.toFloat(), fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and the colour filter apply only to the fill. The shadow keeps its own.
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /** Sets the shadowed shape as the view's background (software layer: shadows need it). */
        @JvmStatic
        fun setShadowDrawable(view: View, colors: IntArray, shapeRadius: Int, shadowColor: Int, shadowRadius: Int, offsetX: Int, offsetY: Int) {
            // The software layer applies to the whole view, not only to its background.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = ShadowDrawable(colors, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY)
        }
    }
}
