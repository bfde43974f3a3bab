/*
 * Renders one room card per AdminOfRoomBean inside a Lego component list. getViewHolder inflates
 * the row layout into a RoomViewHolder. onBindData casts the holder and item back and fills in the
 * cover, name, id, counts and lock icon. A tap on the card is sent to the RoomFeedHost given to
 * the constructor, if one was supplied.
 */
package com.lorrenia.voicex.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean
import com.lorrenia.voicex.bean.AdminOfRoomBean
import com.lorrenia.voicex.fragment.RoomFeedHost

class AdminOfRoomAdapter(private var listener: RoomFeedHost?): LegoComponent<RecyclerView.ViewHolder, Any>() {
    class RoomViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val roomSeatNum: TextView by bindView(R.id.room_seat_num)
        val roomViewNum: TextView by bindView(R.id.room_view_num)
        val roomName: TextView by bindView(R.id.room_name)
        val roomId: TextView by bindView(R.id.room_id)
        val roomCover: ImageView by bindView(R.id.room_cover)
        val roomLock: ImageView by bindView(R.id.room_lock_icon)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any?) {
        // Both casts rely on this component receiving only holders from getViewHolder and
        // AdminOfRoomBean items.
        bindRoom(holder as RoomViewHolder, item as AdminOfRoomBean)
    }

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createRoomHolder(parent)
    }

    @SuppressLint("SetTextI18n")
    fun bindRoom(holder: RoomViewHolder, item: AdminOfRoomBean) {
        // An empty or null cover URL falls back to a drawable resource id. Glide's load accepts
        // either that id or the URL string.
        val bgPic = if (TextUtils.isEmpty(item.coverImageUrl)) {
            R.drawable.place_holder_ktv_room_cover
        } else {
            item.coverImageUrl
        }
        holder.itemView.context.let {
            GlideImageLoader.with(it)
                    .load(bgPic)
                    .placeholder(R.drawable.ic_party_feed_item_place_holder)
                    .transform(CenterCrop(), RoundedCorners(DensityUtils.dpToPx(8f)))
                    .into(holder.roomCover)
        }
        holder.roomName.text = item.roomName
        holder.roomId.text = ResourceUtils.getString(R.string.ktvlib_roomid, item.index.toString())
        holder.roomSeatNum.text = item.queueCount.toString()
        holder.roomViewNum.text = item.onlinePeopleCount.toString()
        holder.itemView.setOnClickListener {
            // The item is handed over as a PartyFeedRoomBean. With no listener, the tap does
            // nothing.
            listener?.onRoomClick(item as PartyFeedRoomBean)
        }
        // The lock icon is shown only when roomLock is true. Otherwise it is GONE and takes no
        // space.
        holder.roomLock.visibility = if (!item.roomLock) View.GONE else View.VISIBLE
    }

    fun createRoomHolder(viewGroup: ViewGroup): RoomViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_admin_of_room_feed, viewGroup, false)
        return RoomViewHolder(itemView)
    }
}
