/*
 * Holds the time and description labels for a row; their ids come from two different generated R
 * classes.
 */
package com.lorrenia.club.feed.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ext.rebind

class TimeDescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTime by rebind<TextView>(R.id.tv_time)

    val tvDesc by rebind<TextView>(com.lorrenia.live.R.id.tv_desc)
}
