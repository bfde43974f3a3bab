/*
 * Binds a placeholder seat row in a Lego-based RecyclerView list. Each row shows a numbered label
 * and a fixed drawable, and passes taps on its frame to the ViewBinderCallback along with the
 * row's RelativeLayout. The HashMap given to the constructor is never read or filled here; it is
 * only handed to bindAll when the eighth position is bound.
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
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.ViewBinderCallback
import com.lorrenia.quasato.ktv.bean.SeatInfo

class EmptySeatComponent constructor(val fragment: ViewBinderCallback?, private val userViewMap: HashMap<Long, ViewGroup>) : LegoComponent<EmptySeatComponent.EmptySeatHolder, EmptySeatComponent.EmptySeatModel>() {

    override fun getViewHolder(parent: ViewGroup): EmptySeatHolder {
        return EmptySeatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_multi_voice_seat_no_user, parent, false))
    }

    override fun onBindData(holder: EmptySeatHolder, model: EmptySeatModel) {
        // Seat labels start at one, so layoutPosition 0 shows number 1.
        val index = holder.layoutPosition + 1
        holder.numberView.text = ResourceUtils.getString(R.string.party_room_no, index)
        holder.headViewDelegate.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_default_seat_lock_selector))
        holder.backgroundFl.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so a holder
            // that has moved reports its current position.
            fragment?.bindViewAt(holder.layoutPosition, holder.userView)
        }
        // Only layoutPosition 7 triggers bindAll. A list with fewer than eight rows never calls
        // it, and each rebind of that row calls it again.
        if (index == 8) {
            fragment?.bindAll(userViewMap)
        }
    }

    class EmptySeatModel {
        var seatInfo: SeatInfo? = null
    }

    class EmptySeatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView by bindView(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout by bindView(R.id.layout_multi_voice_rl_id)
        val headViewDelegate: ImageView by bindView(R.id.layout_multi_voice_head_civ_delegate)

        val backgroundFl: View by bindView(R.id.layout_multi_voice_fl_id)
    }
}
