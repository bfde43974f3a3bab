/*
 * Feed component that renders one room card per ClubFeedRoomBean and reports card clicks through
 * RoomCardInteraction. bindRoom tags the card with its room before binding, and the click listener
 * set at creation reads that tag, so clicks on recycled cards name the room currently shown.
 */
package com.lorrenia.club.feed.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.bean.ClubFeedRoomBean
import com.lorrenia.club.feed.viewholder.ClubRoomViewHolder
import com.lorrenia.quasato.R

class RoomCardBinder(val interaction: RoomCardInteraction) : BaseFeedBinder<RecyclerView.ViewHolder, Any>() {

    interface RoomCardInteraction {
        fun onRoomClick(context: Context, room: ClubFeedRoomBean, position: Int)
    }

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * The model must be a ClubFeedRoomBean and the holder a ClubRoomViewHolder, or the casts
     * throw.
     */
    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        bindRoom(holder as ClubRoomViewHolder, model as ClubFeedRoomBean)
    }

    fun createViewHolder(parent: ViewGroup): ClubRoomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.club_feed_room_card_layout, parent, false)
        val holder = ClubRoomViewHolder(view)
        // A card whose tag is missing ignores the click; the position is read at click time.
        holder.itemView.setOnClickListener {
            it.readRoomTag()?.let { room ->
                interaction.onRoomClick(it.context, room, holder.adapterPosition)
            }
        }
        // Touches on the nested names list are forwarded to the card's own touch handling.
        holder.rvNames.setOnTouchListener(RoomCardTouchListener(holder))
        return holder
    }

    fun bindRoom(holder: ClubRoomViewHolder, room: ClubFeedRoomBean) {
        holder.itemView.setTag(com.lorrenia.livelib.R.id.key_model, room)
        holder.bind(room)
    }

    private fun View.readRoomTag(): ClubFeedRoomBean? {
        return this.getTag(com.lorrenia.livelib.R.id.key_model) as ClubFeedRoomBean?
    }

}
