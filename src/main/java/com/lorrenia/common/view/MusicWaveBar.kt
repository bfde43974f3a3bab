/*
 * Draws four bars whose heights follow the sine of one shared phase, with each bar a quarter
 * period after the previous one. A repeating 800 ms animator moves the phase from 0 to 1 and
 * redraws on every frame. A null animator marks the stopped state, in which each bar is drawn at
 * 20% height.
 */
package com.lorrenia.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** Four bars that rise and fall while music plays ([start]) and rest low when [stop]ped. */
class MusicWaveBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF8153E7") }
    private var phase = 0f
    private var animator: ValueAnimator? = null

    val isRunning: Boolean
        get() = animator != null

    fun start() {
        // A second start() is ignored while running, so only one animator drives the phase.
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        // Cancels so a detached view stops redrawing. isRunning becomes false, and start() must be
        // called again after the view is reattached.
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val bars = 4
        // Each gap is a third of a bar slot. On a 120 px view the gap is 10 px, and each bar is
        // (120 - 30) / 4 = 22.5 px wide.
        val gap = width / (bars * 3f)
        val barWidth = (width - gap * (bars - 1)) / bars
        for (i in 0 until bars) {
            // The level runs from 0.2 to 1.0. Bar 1 at phase 0.25 gets |sin(0.5π)| = 1, which is
            // full height. |sin(xπ)| repeats every 1, so the jump of phase from 1 back to 0 does
            // not show.
            val level = if (animator == null) 0.2f else 0.2f + 0.8f * Math.abs(Math.sin((phase + i * 0.25) * Math.PI)).toFloat()
            val left = i * (barWidth + gap)
            // Bars grow up from the bottom edge, with their top at height × (1 − level).
            canvas.drawRect(left, height * (1 - level), left + barWidth, height.toFloat(), paint)
        }
    }
}
