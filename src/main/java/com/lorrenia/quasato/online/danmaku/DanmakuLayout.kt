package com.lorrenia.quasato.online.danmaku

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * The strip floating banners ("danmu") cross: each added one enters at the right edge, floats to
 * the left over its duration and is removed once it has left.
 */
class DanmakuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** A banner's view and the time, in milliseconds, it takes to cross the strip. */
    class Danmu(val view: View, val duration: Long)

    fun addDanmu(danmu: Danmu) {
        val view = danmu.view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        view.translationX = width.toFloat()
        view.post {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width.toFloat(), -view.width.toFloat()).apply {
                duration = danmu.duration
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeView(view)
                    }
                })
                start()
            }
        }
    }
}
