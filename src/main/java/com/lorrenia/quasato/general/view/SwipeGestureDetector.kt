package com.lorrenia.quasato.general.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A touch listener that reports swipes with their direction ([LEFT], [RIGHT], [DOWN], [UP], by the
 * larger axis of the move), the finger's release after a swipe, taps and the first touch.
 */
class SwipeGestureDetector(context: Context, private val listener: Listener) : View.OnTouchListener {

    interface Listener {
        fun onSwipeScroll(direction: Int, e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        fun onSwipeFling(direction: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false

        /** The finger is lifted (or the gesture cancelled) after a touch that began with onDown. */
        fun onSwipeRelease(e1: MotionEvent, e2: MotionEvent) {}

        fun onSingleTapConfirmed(e: MotionEvent): Boolean = false

        fun onDown(e: MotionEvent): Boolean = true
    }

    private var downEvent: MotionEvent? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            downEvent?.recycle()
            downEvent = MotionEvent.obtain(e)
            return listener.onDown(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val start = e1 ?: downEvent ?: return false
            // distance is the last position minus the new one: a positive distanceY moves up
            return listener.onSwipeScroll(direction(-distanceX, -distanceY), start, e2, distanceX, distanceY)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: downEvent ?: return false
            return listener.onSwipeFling(direction(velocityX, velocityY), start, e2, velocityX, velocityY)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = listener.onSingleTapConfirmed(e)
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downEvent?.let { listener.onSwipeRelease(it, event) }
            downEvent?.recycle()
            downEvent = null
        }
        return handled || action == MotionEvent.ACTION_DOWN
    }

    companion object {
        const val LEFT = 1
        const val RIGHT = 2
        const val DOWN = 4
        const val UP = 8

        /** The direction of a move of (dx, dy) in screen coordinates. */
        @JvmStatic
        fun direction(dx: Float, dy: Float): Int =
            if (abs(dx) > abs(dy)) (if (dx < 0) LEFT else RIGHT) else (if (dy < 0) UP else DOWN)
    }
}
