/*
 * Draws a ring whose filled arc follows a shown value, which setProgress either sets at once or
 * animates toward the target over 300 ms. progress holds the clamped target, while shown holds
 * what onDraw paints, so the two differ during an animation. Each animation frame writes shown and
 * invalidates the view. A new setProgress cancels any running animation and starts from the
 * current shown value, so a call made mid-run continues from where the ring is.
 */
package com.lorrenia.quasato.general.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.utils.DensityUtils

/** A ring filled clockwise from the top by progress (0..100), optionally running to a new value. */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val ringWidth = DensityUtils.dpToPx(2f).toFloat()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#33FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF8153E7")
    }
    private val oval = RectF()
    private var animator: ValueAnimator? = null
    private var shown = 0f

    /** The target progress, 0..100. */
    var progress = 0
        private set

    val max = 100

    /** Sets the progress; [animate] runs the ring from the shown value to it. */
    fun setProgress(value: Int, animate: Boolean) {
        // Clamped to 0..max: setProgress(150, false) stores 100, and setProgress(-5, false) stores
        // 0.
        progress = value.coerceIn(0, max)
        // Cancelling first keeps an older animator from writing shown after the new value is set.
        animator?.cancel()
        if (animate) {
            animator = ValueAnimator.ofFloat(shown, progress.toFloat()).apply {
                duration = 300
                addUpdateListener {
                    shown = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            shown = progress.toFloat()
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so it no longer invalidates a detached view.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val half = ringWidth / 2
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view; a
        // stroke centred on the view's edges would lose half its width to clipping.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Starts at -90 degrees (the top) and sweeps clockwise; shown 25 gives 360 * 25 / 100 = 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90f, 360f * shown / max, false, progressPaint)
    }
}
