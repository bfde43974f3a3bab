/*
 * Shows announcement beans as rows of time and message text and reports row clicks to the supplied
 * interaction. onBindViewHolder stores each bean as a view tag, and the click listener set once in
 * onCreateViewHolder reads that tag back, so a click always refers to the bean the row currently
 * shows; setItems replaces the whole list and redraws every row.
 */
package com.lorrenia.club.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.bean.ClubFeedAnnouncementBean
import com.lorrenia.club.feed.binder.AnnouncementBinder
import com.lorrenia.club.feed.viewholder.TimeDescViewHolder
import com.lorrenia.quasato.R

class AnnouncementAdapter(val interaction: AnnouncementBinder.AnnouncementInteraction) : RecyclerView.Adapter<TimeDescViewHolder>() {
    private val items: MutableList<ClubFeedAnnouncementBean> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeDescViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.club_feed_notification_subitem_layout, parent, false)
        val holder = TimeDescViewHolder(layout)
        // The listener is attached once per holder and reads the tag at click time rather than
        // capturing a bean, so recycled holders report their current bean; a row with no tag
        // ignores the click.
        holder.itemView.setOnClickListener {
            it.readBeanTag()?.let { item ->
                interaction.onItemClick(it.context, item, holder.adapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: TimeDescViewHolder, position: Int) {
        val data = items[position]
        // Same key as readBeanTag; the tag must be set here or clicks on this row are dropped.
        holder.itemView.setTag(com.lorrenia.livelib.R.id.key_model, data)
        holder.tvTime.text = data.time
        holder.tvDesc.text = data.message
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun View.readBeanTag(): ClubFeedAnnouncementBean? {
        return this.getTag(com.lorrenia.livelib.R.id.key_model) as ClubFeedAnnouncementBean?
    }

    /**
     * A null list only clears, so setItems(null) leaves zero rows.
     */
    fun setItems(items: List<ClubFeedAnnouncementBean>?) {
        this.items.clear()
        items?.let {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

}
