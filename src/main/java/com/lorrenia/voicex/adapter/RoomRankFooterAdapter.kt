/*
 * Renders the footer of a room rank list. It fills a string resource with the model's limit and
 * shows it in one TextView. The holder is inflated from item_room_user_rank_footer, and the text
 * is rebuilt on every bind.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.ViewFinder
import com.lorrenia.ktvlib.R

class RoomRankFooterAdapter: LegoComponent<RoomRankFooterAdapter.RoomRankFooterViewHolder, RoomRankFooterAdapter.RoomRankFooterModel>() {

    override fun onBindData(holder: RoomRankFooterViewHolder, item: RoomRankFooterModel) {
        // limit is the format argument of voicex_rank_show_top_limit. For example, a limit of 50
        // produces that string with 50 filled in.
        holder.tvFooterTip.text = ResourceUtils.getString(R.string.voicex_rank_show_top_limit, item.limit)
    }

    override fun getViewHolder(vp: ViewGroup): RoomRankFooterViewHolder {
        val root = LayoutInflater.from(vp.context)
                .inflate(R.layout.item_room_user_rank_footer, vp, false)
        return RoomRankFooterViewHolder(root)
    }


    class RoomRankFooterViewHolder(root: View): RecyclerView.ViewHolder(root) {

        val tvFooterTip: TextView by ViewFinder.bindView(this, R.id.tv_rank_list_footer)

    }

    /**
     * The number passed to the footer text, read once per bind.
     */
    class RoomRankFooterModel(val limit:Int)
}
