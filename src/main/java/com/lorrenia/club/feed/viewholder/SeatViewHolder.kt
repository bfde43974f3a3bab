package com.lorrenia.club.feed.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.rebind
import com.lorrenia.livelib.R

class SeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName by rebind<TextView>(R.id.tv_name)

    /**
     * This is typed as View and resolved from the quasato R class.
     */
    val ivSeatStatue by rebind<View>(com.lorrenia.quasato.R.id.iv_seat_statue)
}
