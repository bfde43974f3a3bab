/*
 * Lists the users inside one room card, showing each user's stage name and whether they are on a
 * seat. setUsers replaces the whole list and redraws every row.
 */
package com.lorrenia.club.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.bean.ClubUserModel
import com.lorrenia.club.feed.viewholder.SeatViewHolder
import com.lorrenia.quasato.R

class RoomCardAdapter : RecyclerView.Adapter<SeatViewHolder>() {

    private val users: MutableList<ClubUserModel> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.club_feed_room_card_subitem_layout, parent, false)
        return SeatViewHolder(layout)
    }

    override fun onBindViewHolder(holder: SeatViewHolder, position: Int) {
        val user = users[position]
        holder.tvName.text = user.stageName
        // GONE rather than INVISIBLE, so the indicator takes no layout space for users off seat.
        holder.ivSeatStatue.visibility = if (user.onSeat) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * A null list only clears, leaving zero rows.
     */
    fun setUsers(users: List<ClubUserModel>?) {
        this.users.clear()
        users?.let {
            this.users.addAll(users)
        }
        notifyDataSetChanged()
    }
}
