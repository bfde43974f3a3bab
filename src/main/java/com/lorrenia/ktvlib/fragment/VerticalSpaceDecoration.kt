/*
 * Item decoration that adds `space` pixels above and below each item and no side insets, so
 * neighbouring items end up two `space` values apart.
 */
package com.lorrenia.ktvlib.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // A position of -1 means the view has no adapter position, for example while it is being
        // removed, so the offsets set by the superclass are left unchanged.
        if (parent.getChildAdapterPosition(view) == -1) {
            return
        }

        outRect.set(
            /* left = */ 0,
            /* top = */ space,
            /* right = */ 0,
            /* bottom = */ space
        )
    }
}
