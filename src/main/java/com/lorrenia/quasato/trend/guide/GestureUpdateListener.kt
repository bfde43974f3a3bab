package com.lorrenia.quasato.trend.guide

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lorrenia.quasato.general.view.SwipeGestureDetector

/**
 * Moves the guide's simulated finger: each frame hands the detector a move to y 500 plus the
 * animated distance, at x 400 (where the guide's ACTION_DOWN and ACTION_UP are sent).
 */
class GestureUpdateListener(private val gestureHelper: SwipeGestureDetector, private val contentView: View) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400f, 500f + animation.animatedValue as Float, 0)
        gestureHelper.onTouch(contentView, event)
        event.recycle()
    }
}
