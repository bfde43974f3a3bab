/*
 * Gives every song picker row the same vertical gap, split evenly above and below, and converts it
 * from dp to pixels.
 */
package com.lorrenia.voicex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space between the rows of the song picker. */
class MusicSearchSelectItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Here 8 dp is multiplied by the screen density and truncated; at a density of 2.75 this
        // gives 22 px.
        val space = (8 * view.resources.displayMetrics.density).toInt()
        // At 22 px each row gets 11 px above and 11 px below, so neighbouring rows end up 22 px
        // apart.
        outRect.set(0, space / 2, 0, space / 2)
    }
}
