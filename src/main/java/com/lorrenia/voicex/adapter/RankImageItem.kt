/*
 * Binds a list of picture URLs to the two image slots of a rules row. Index 0 goes to the first
 * slot and index 1 to the second, and Glide loads each URL that is present. URLs beyond the second
 * are not shown.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorrenia.ktvlib.R
import com.smilehacker.lego.LegoComponent

/** A row of up to two rule pictures in the rules dialog; an unused slot is hidden. */
class RankImageItem : LegoComponent<RankImageItem.RankImageViewHolder, RankImageItem.RankImageItemData>() {

    override fun getViewHolder(parent: ViewGroup): RankImageViewHolder {
        return RankImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_rule_image, parent, false))
    }

    override fun onBindData(holder: RankImageViewHolder, item: RankImageItemData) {
        listOf(holder.first, holder.second).forEachIndexed { i, view ->
            val url = item.images.getOrNull(i)
            // INVISIBLE rather than GONE keeps the empty slot's space. For example, with one URL
            // the second slot is hidden but still takes its room.
            view.visibility = if (url == null) View.INVISIBLE else View.VISIBLE
            if (url != null) Glide.with(view.context).load(url).into(view)
        }
    }

    class RankImageViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val first: ImageView = root.findViewById(R.id.iv_rule_image_first)
        val second: ImageView = root.findViewById(R.id.iv_rule_image_second)
    }

    class RankImageItemData(val images: MutableList<String>)
}
