/*
 * Binds a seat that has no user: it inflates the empty-seat layout, labels the seat with its
 * 1-based position, shows the default seat drawable and reports clicks to the listener. When the
 * eighth position is bound, it hands the userViewMap from the constructor to the listener's
 * bindAll. The map is only forwarded here and never changed.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.ViewBinderCallback
import com.lorrenia.quasato.ktv.bean.SeatInfo

/**
 * The listener may be null, so every callback goes through a safe call. SeatModel's seatInfo is
 * never read while binding.
 */
class EmptySeatAdapter(val listener: ViewBinderCallback?, private val userViewMap: HashMap<Long, ViewGroup>) : LegoComponent<EmptySeatAdapter.EmptySeatViewHolder, EmptySeatAdapter.SeatModel>() {

    class EmptySeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView = itemView.findViewById(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout = itemView.findViewById(R.id.layout_multi_voice_rl_id)
        val headViewDelegate: ImageView = itemView.findViewById(R.id.layout_multi_voice_head_civ_delegate)
        val backgroundFl: View = itemView.findViewById(R.id.layout_multi_voice_fl_id)
    }

    class SeatModel {
        var seatInfo: SeatInfo ?= null
    }


    override fun getViewHolder(parent: ViewGroup): EmptySeatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multi_voice_seat_no_user, parent, false)
        return EmptySeatViewHolder(view)
    }

    override fun onBindData(holder: EmptySeatViewHolder, model: SeatModel) {

        // layoutPosition is 0-based, so position 0 shows as seat 1 in the label.
        val userPos = holder.layoutPosition
        holder.numberView.text = ResourceUtils.getString(R.string.party_room_no, userPos + 1)
        holder.headViewDelegate.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_default_seat_normal_selector))
        // The click reads holder.layoutPosition when it fires rather than the bound userPos, so a
        // holder that has moved reports its current slot.
        holder.backgroundFl.setOnClickListener {
            this@EmptySeatAdapter.listener?.bindViewAt(holder.layoutPosition, holder.userView)
        }
        // the last of the eight seats has been bound
        if (userPos + 1 == 8) {
            // Binding position 7 gives 7 + 1 == 8 and fires bindAll; no other position fires it.
            listener?.bindAll(userViewMap)
        }

    }

}
