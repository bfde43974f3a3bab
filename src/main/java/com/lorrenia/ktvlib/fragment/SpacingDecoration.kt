/*
 * RecyclerView decoration that pads every item by 8 dp above and below, leaving the left and right
 * offsets at the zero the base class sets.
 */
package com.lorrenia.ktvlib.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils

class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.let {
            // Neighbouring items end up 16 dp apart, since one item's bottom offset and the next
            // item's top offset add up.
            it.bottom = ResourceUtils.dpToPx(8)
            it.top = ResourceUtils.dpToPx(8)
        }
    }
}
