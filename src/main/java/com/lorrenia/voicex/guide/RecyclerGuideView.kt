/*
 * Anchors a bottom-end guide to one child of a RecyclerView instead of to the whole anchor view.
 * Size and location both look up the attached child at childIndex; any other kind of anchor falls
 * back to the base behaviour.
 */
package com.lorrenia.voicex.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.guide.anchor.BottomEndGuide
import com.lorrenia.framework.utils.DensityUtils

class RecyclerGuideView(anchor: View, private val childIndex: Int, guideText: String, priority: Int, close: () -> Unit) : BottomEndGuide(anchor, guideText, priority, close) {

    override fun getAnchorSize(): IntArray {
        val ref = anchorRef.get()
        if (ref != null) {
            if (ref is RecyclerView) {
                val size = IntArray(2)
                // Uses the child's measured size; when no child is attached at that index, the
                // whole anchor's size is returned instead.
                ref.getChildAt(childIndex)?.let { child ->
                    size[0] = child.measuredWidth
                    size[1] = child.measuredHeight
                    return size
                }
            }
            return super.getAnchorSize()
        }
        return super.getAnchorSize()
    }

    override fun fillLocation(array: IntArray) {
        val ref = anchorRef.get()
        if (ref != null) {
            if (ref is RecyclerView) {
                val view = ref.getChildAt(childIndex)
                if (view == null) {

                    array[0] = -1

                    array[1] = -1
                } else {
                    view.getLocationOnScreen(array)
                    // Example: a child at screen position (300, 800) yields (300 - dp(27), 800 -
                    // dp(5)) in pixels.
                    array[0] = array[0] - DensityUtils.dpToPx(27f)

                    array[1] = array[1] - DensityUtils.dpToPx(5f)

                }
            } else {
                super.fillLocation(array)
            }
        }
    }
}
