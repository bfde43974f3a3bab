/*
 * Binds a ranked room's rank number, name, gold and cover, and makes the row open that room
 * through the Router.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RankRoomBean
import com.smilehacker.lego.LegoComponent

/** One ranked room row (rank 4 on); a tap opens the room. */
class RoomRankAdapter : LegoComponent<RoomRankAdapter.RoomRankViewHolder, RoomRankAdapter.RoomRankModel>() {

    override fun getViewHolder(parent: ViewGroup): RoomRankViewHolder {
        return RoomRankViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_room_common, parent, false))
    }

    override fun onBindData(holder: RoomRankViewHolder, item: RoomRankModel) {
        // The number comes from the model, not from the adapter position, so whoever builds the
        // list decides the rank shown.
        holder.tvIndex.text = item.rank.toString()
        holder.tvName.text = item.room.roomName
        holder.tvGold.text = item.room.gold
        // A null cover URL loads the placeholder drawable instead.
        Glide.with(holder.itemView.context).load(item.room.coverImageUrl ?: R.drawable.place_holder_ktv_room_cover).into(holder.ivCover)
        holder.itemView.setOnClickListener {
            // The link is built from roomId's string form; for example, room 1024 gives
            // roomLink("1024").
            Router.open(it.context, UserIdHelper.roomLink(item.room.roomId.toString()))
        }
    }

    class RoomRankViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvIndex: TextView = root.findViewById(R.id.tv_index)
        val ivCover: ImageView = root.findViewById(R.id.iv_room_cover)
        val tvName: TextView = root.findViewById(R.id.tv_name)
        val tvGold: TextView = root.findViewById(R.id.tv_gold)
    }

    /**
     * Both fields are read at bind time, and room is also read later, when the row is tapped.
     */
    class RoomRankModel(var rank: Int, var room: RankRoomBean)
}
