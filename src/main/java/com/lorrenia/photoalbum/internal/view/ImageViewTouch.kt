/*
 * Feeds every touch through a GestureDetector and turns confirmed single taps and mostly
 * horizontal flings into listener calls. Events the detector does not consume go on to the base
 * image view.
 */
package com.lorrenia.photoalbum.internal.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * A preview page's image view that reports a single tap and a horizontal fling (isLeft when the
 * finger moved to the left).
 */
class ImageViewTouch(context: Context) : ImageViewTouchBase(context) {
    private var singleTapListener: SingleTapListener? = null
    private var swipeListener: SwipeListener? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down is what lets the detector follow the rest of the gesture and report
        // taps and flings.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTapListener?.onSingleTap()
            return singleTapListener != null
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A fling counts only when its horizontal speed is the larger. For example, vx -2000
            // with vy 500 reports isLeft true, while vx 300 with vy 900 is ignored.
            if (abs(velocityX) <= abs(velocityY)) {
                return false
            }
            swipeListener?.onSwipe(velocityX < 0)
            return swipeListener != null
        }
    })

    fun setSingleTapListener(listener: SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    interface SingleTapListener {
        fun onSingleTap()
    }

    fun interface SwipeListener {
        fun onSwipe(isLeft: Boolean)
    }
}
