package com.lorrenia.quasato.user

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Widens a view's tap area: its parent gets a TouchDelegate covering the view's bounds grown by
 * the given pixels on each side, computed once the parent is laid out.
 */
object TouchAreaHelper {

    @JvmStatic
    fun expandTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val bounds = Rect()
            view.getHitRect(bounds)
            bounds.left -= left
            bounds.top -= top
            bounds.right += right
            bounds.bottom += bottom
            parent.touchDelegate = TouchDelegate(bounds, view)
        }
    }
}
