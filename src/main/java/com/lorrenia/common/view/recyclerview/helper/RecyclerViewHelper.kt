package com.lorrenia.common.view.recyclerview.helper

import androidx.recyclerview.widget.RecyclerView

/** Tells the rows on screen that they are seen (after a list is shown or changed). */
object RecyclerViewHelper {

    /** A row holder that wants to know when its row is on screen. */
    interface VisibleItemHolder {
        fun onItemVisible()
    }

    @JvmStatic
    fun checkVisibleItems(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is VisibleItemHolder && recyclerView.getChildAt(i).isShown) holder.onItemVisible()
        }
    }
}
