/*
 * Feed component that renders one announcement block. All announcements travel together in a
 * single AnnouncementModel, built by FeedResponseMapper, and are handed to RoomMessageViewHolder,
 * which also receives the click interaction.
 */
package com.lorrenia.club.feed.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.bean.ClubFeedAnnouncementBean
import com.lorrenia.club.feed.viewholder.RoomMessageViewHolder
import com.lorrenia.quasato.R

class AnnouncementBinder(private val interaction: AnnouncementInteraction) : BaseFeedBinder<RecyclerView.ViewHolder, Any>() {

    interface AnnouncementInteraction {
        fun onItemClick(context: Context, announcement: ClubFeedAnnouncementBean, position: Int)
    }

    /**
     * Groups every announcement into one feed item, so they share one row instead of one row each.
     */
    class AnnouncementModel {
        val items: MutableList<ClubFeedAnnouncementBean> = mutableListOf()
    }

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        // Unchecked casts: the holder must come from createViewHolder and the model must be an
        // AnnouncementModel, otherwise a ClassCastException is thrown.
        bindModel(holder as RoomMessageViewHolder, model as AnnouncementModel)
    }

    fun createViewHolder(parent: ViewGroup): RoomMessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.club_feed_message_layout, parent, false)

        return RoomMessageViewHolder(view, interaction)
    }

    fun bindModel(holder: RoomMessageViewHolder, model: AnnouncementModel) {
        holder.bind(model)
    }
}
