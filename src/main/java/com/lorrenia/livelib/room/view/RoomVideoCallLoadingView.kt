/*
 * Scales the whole view up by 15% and back in one-second pulses over an avatar that fills it. Each
 * start cancels the running pulse first, so [animator] holds only the latest one.
 */
package com.lorrenia.livelib.room.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.live.image.CoverImageLoader

/**
 * The pulse of a call window: while connecting it pulses [CONNECTING_PULSES] times and then tells
 * its listener the animation has ended; during a voice call it pulses until it is removed.
 */
class RoomVideoCallLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnLoadAnimEndListener {
        fun onLoadAnimEnd()
    }

    private val avatar = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }
    private var listener: OnLoadAnimEndListener? = null
    private var animator: ObjectAnimator? = null

    fun setListener(listener: OnLoadAnimEndListener?) {
        this.listener = listener
    }

    fun setUserAvatar(url: String?) {
        CoverImageLoader.load(avatar, url)
    }

    fun startConnectingAnim() {
        // repeatCount counts the runs after the first, so CONNECTING_PULSES - 1 gives 3 pulses in
        // all, about 3 s, before onLoadAnimEnd.
        pulse(CONNECTING_PULSES - 1).addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                listener?.onLoadAnimEnd()
            }
        })
    }

    fun startAudioAnim() {
        pulse(ValueAnimator.INFINITE)
    }

    private fun pulse(repeats: Int): ObjectAnimator {
        // Cancelling a started animator also fires its onAnimationEnd, so restarting during
        // connecting still reports the end of the cancelled run.
        animator?.cancel()
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.15f, 1f),
            PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.15f, 1f)
        ).also {
            it.duration = PULSE_MS
            it.repeatCount = repeats
            animator = it
            it.start()
        }
    }

    override fun onDetachedFromWindow() {
        // On detach only the endless voice pulse is stopped; a connecting pulse is left to finish
        // so its end is still reported.
        animator?.takeIf { it.repeatCount == ValueAnimator.INFINITE }?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        const val CONNECTING_PULSES = 3
        const val PULSE_MS = 1000L
    }
}
