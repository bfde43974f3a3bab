/*
 * Shows one plain text row in a LegoComponent-driven RecyclerView list: getViewHolder inflates the
 * sub-title layout into a SubTitleViewHolder, and onBindData copies Model.title into its TextView.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R

class ClubSubTitleDelegate : LegoComponent<ClubSubTitleDelegate.SubTitleViewHolder, ClubSubTitleDelegate.Model>() {

    override fun getViewHolder(viewGroup: ViewGroup): SubTitleViewHolder {
        // Passing the parent with attachToRoot false lets the layout's params apply while the
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_multi_voice_club_sub_title, viewGroup, false)
        return SubTitleViewHolder(view)
    }

    override fun onBindData(viewHolder: SubTitleViewHolder, model: Model) {
       // A null title leaves the row with empty text.
       viewHolder.txtTitle.text = model.title
    }

    class SubTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView by bindView(R.id.txt_title)
    }

    data class Model(
        @JvmField var title: String? = null
    )
}
