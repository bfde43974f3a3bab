/*
 * Linear smooth scroller whose scroll time is fixed at 80 ms, whatever the distance.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapSmoothScroller(private val context: Context, recyclerContext: Context) : LinearSmoothScroller(recyclerContext) {

    protected override fun calculateTimeForScrolling(dx: Int): Int {
        return 80
    }
}
