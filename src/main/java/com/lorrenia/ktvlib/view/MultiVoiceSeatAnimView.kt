package com.lorrenia.ktvlib.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The speaking ripple around a seat's avatar: a ring that pulses while the seat's user speaks. */
class MultiVoiceSeatAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var animator: ValueAnimator? = null

    /** True while the view has no area to draw a ripple in (not laid out yet). */
    fun isEmpty(): Boolean = width == 0 || height == 0

    fun start() {
        if (animator?.isRunning == true) return
        animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        ).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        scaleX = 1f
        scaleY = 1f
        alpha = 1f
    }
}
