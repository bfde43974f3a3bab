/*
 * Renders the empty state of a room rank list by passing the model's drawable resource and message
 * to a single EmptyView. The layout is inflated once per holder, and both values are set again on
 * every bind.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.EmptyView
import com.lorrenia.framework.utils.ext.ViewFinder
import com.lorrenia.ktvlib.R

class RoomRankEmptyAdapter : LegoComponent<RoomRankEmptyAdapter.RoomRankEmptyViewHolder, RoomRankEmptyAdapter.RoomRankEmptyModel>() {

    override fun onBindData(holder: RoomRankEmptyViewHolder, item: RoomRankEmptyModel) {
        // Both the image and the message are set on each bind, so a recycled holder shows only the
        // current model.
        holder.lytEmpty.setDrawable(item.drawableRes)
        holder.lytEmpty.setMessage(item.message)
    }


    override fun getViewHolder(vp: ViewGroup): RoomRankEmptyViewHolder {
        val root = LayoutInflater.from(vp.context)
                .inflate(R.layout.item_room_user_rank_empty, vp, false)
        return RoomRankEmptyViewHolder(root)
    }

    class RoomRankEmptyViewHolder(root: View) : RecyclerView.ViewHolder(root){

        val lytEmpty: EmptyView by ViewFinder.bindView(this, R.id.lyt_empty)

    }

    /**
     * drawableRes is a resource id handed straight to setDrawable, and message is the text shown
     * under it.
     */
    class RoomRankEmptyModel(val drawableRes: Int,val message: String)
}
