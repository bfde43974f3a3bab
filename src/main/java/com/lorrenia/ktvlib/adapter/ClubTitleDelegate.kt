/*
 * Shows a header row with a title and a more icon in a LegoComponent list, inflating the title
 * layout in getViewHolder and setting each view's visibility from the Model in onBindData. Taps on
 * the icon go to the optional PlayerCallback given to the constructor.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.PlayerCallback

class ClubTitleDelegate(val callback: PlayerCallback? = null) : LegoComponent<ClubTitleDelegate.ClubTitleViewHolder, ClubTitleDelegate.Model>() {

    override fun getViewHolder(viewGroup: ViewGroup): ClubTitleViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_multi_voice_club_title, viewGroup, false)
        return ClubTitleViewHolder(view)
    }

    override fun onBindData(viewHolder: ClubTitleViewHolder, model: Model) {
        viewHolder.txtTitle.text = model.title
        // Moderators keep the title row even when the title is empty
        viewHolder.txtTitle.visibility = if (model.title.isNullOrEmpty() && !model.isModerator) View.GONE else View.VISIBLE
        // The icon shows only for moderators; with isModerator false it is GONE and takes no
        // space.
        viewHolder.imgMore.visibility = if (!model.isModerator) View.GONE else View.VISIBLE
        // The listener is set again on each bind, replacing any earlier one on a recycled holder;
        // with a null callback a tap does nothing.
        viewHolder.imgMore.setOnClickListener {
            callback?.onMoreClick()
        }
    }

    class ClubTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView by bindView(R.id.txt_title)
        val imgMore: ImageView by bindView(R.id.img_more)
    }

    data class Model(
        @JvmField var title: String? = null,
        @JvmField var isModerator: Boolean = false
    )
}
