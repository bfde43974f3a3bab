/*
 * Shows at most one overlay view at a time, held in view, which show and hide share. show first
 * calls hide, then builds non-focusable, translucent params anchored at the top-left corner,
 * optionally attaches a drag listener and adds the view.
 */
package com.lorrenia.quasato.online.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lorrenia.framework.App

/**
 * Shows one view over other apps (the minimised room). [show] throws when the window can't be
 * added (no overlay permission); [hide] removes it.
 */
object FloatWindowManager {
    private var view: View? = null

    private val windowManager: WindowManager
        get() = App.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** [movable]: the user can drag it; [snapToEdge]: let go, it moves to the nearer side. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun show(view: View, movable: Boolean, snapToEdge: Boolean, x: Int?, y: Int?) {
        hide()
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        params.x = x ?: 0
        params.y = y ?: 0
        if (movable) {
            var downX = 0f
            var downY = 0f
            var startX = 0
            var startY = 0
            view.setOnTouchListener { v, e ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Records the finger's raw screen position and the window's position at
                        // touch-down. Each move is measured from these.
                        downX = e.rawX; downY = e.rawY; startX = params.x; startY = params.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // For example, touch down at rawX 100 with x at 40, then move to rawX 160:
                        // x becomes 100.
                        params.x = startX + (e.rawX - downX).toInt()
                        params.y = startY + (e.rawY - downY).toInt()
                        windowManager.updateViewLayout(v, params)
                    }
                    MotionEvent.ACTION_UP -> if (snapToEdge) {
                        val width = v.resources.displayMetrics.widthPixels
                        // Snapping goes by the view's centre. On a 1080-pixel screen, a 200-wide
                        // view at x 400 has its centre at 500, which is below 540, so it goes to
                        // 0. At x 500 it goes to 880.
                        params.x = if (params.x + v.width / 2 < width / 2) 0 else width - v.width
                        windowManager.updateViewLayout(v, params)
                    }
                }
                // Returning false lets the view still handle the event itself, such as its clicks.
                false
            }
        }
        // If addView throws, view stays null, because it is only stored after the add succeeds.
        windowManager.addView(view, params)
        this.view = view
    }

    @JvmStatic
    fun hide() {
        view?.let {
            // The IllegalArgumentException from removing a view that is not attached is swallowed,
            // so hide can be called at any time.
            try {
                windowManager.removeView(it)
            } catch (e: IllegalArgumentException) {
            }
        }
        view = null
    }
}
