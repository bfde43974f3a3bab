/*
 * Speeds up smooth scrolls by giving each one a LinearSmoothScroller that spends a quarter of the
 * default time per pixel.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose smooth scrolls run four times as fast as the default. */
class FastSpeedLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Dividing the ms-per-pixel by 4 makes a scroll that would take 400 ms finish in 100
            // ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                super.calculateSpeedPerPixel(displayMetrics) / 4f
        }
        // The scroller needs its target before it starts, since that target is the item it scrolls
        // to.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
