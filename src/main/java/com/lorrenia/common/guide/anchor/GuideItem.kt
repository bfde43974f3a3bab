/*
 * Holds a guide's anchor weakly, with its text, priority (lower shows first) and click action;
 * guideStyle picks the bubble layout and placement in GuideOverlay.
 */
package com.lorrenia.common.guide.anchor

import android.view.View
import java.lang.ref.WeakReference

abstract class GuideItem(
    anchor: View,
    /**
     * 显示的文本
     */
    val guideText: String,
    /**
     * 优先级, 越小优先级越高
     */
    val priority: Int,
    /**
     * 点击操作
     */
    val closeAction: () -> Unit
) {

    abstract val guideStyle: Int

    open fun fillLocation(location: IntArray) {
        // If the anchor has been collected, the array is left as the caller passed it.
        anchorRef.get()?.getLocationOnScreen(location)
    }

    open fun getAnchorSize(): IntArray {
        val list = IntArray(2)
        anchorRef.get()?.let {
            list[0] = it.measuredWidth
            list[1] = it.measuredHeight
        }
        return list
    }

    val anchorRef = WeakReference(anchor)

}
