/*
 * Animates a ProgressBar from its shown progress to a target with a decelerating ValueAnimator.
 * Each step is written to progress and passed to an optional listener, between start and end
 * callbacks. Only one run is kept: a new call or detaching from the window cancels the current
 * one.
 */
package com.lorrenia.quasato.user.level

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

/** A horizontal experience bar that can run from its current progress to a new one. */
class UserExperienceBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.progressBarStyleHorizontal) :
    ProgressBar(context, attrs, defStyle) {

    interface AnimateProgressListener {
        fun onProgressUpdate(progress: Int)
        fun onAnimStart(from: Int, to: Int)
        fun onAnimEnd(from: Int, to: Int)
    }

    /** Length of a progress run in ms. */
    var animDuration: Int = 1000

    private var listener: AnimateProgressListener? = null
    private var animator: ValueAnimator? = null

    init {
        isIndeterminate = false
    }

    fun setAnimDuration(duration: Long) {
        animDuration = duration.toInt()
    }

    fun setAnimateProgressListener(listener: AnimateProgressListener?) {
        this.listener = listener
    }

    /** Runs from the shown progress to [target], reporting every step to the listener. */
    fun setProgressWithAnim(target: Int) {
        // Cancelling a started run fires its onAnimationEnd, which sets its target before this run
        // reads progress as its start.
        animator?.cancel()
        val from = progress
        // The target is clamped to 0..max, so 150 with max 100 runs to 100.
        val to = target.coerceIn(0, max)
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = animDuration.toLong()
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                progress = value
                listener?.onProgressUpdate(value)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    listener?.onAnimStart(from, to)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Sets the exact target even on cancel, when the last frame stopped short of
                    // it.
                    progress = to
                    listener?.onAnimEnd(from, to)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
