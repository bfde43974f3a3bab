/*
 * Lego list component that shows a fixed empty-state row with no data. It only inflates the layout
 * and records the bound model on the holder.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.ktvlib.R

class ClubRaisedEmptyAdapter : LegoComponent<RecyclerView.ViewHolder, Any>() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        // Unchecked casts: any other holder or model type throws ClassCastException.
        bind(holder as ClubRaisedEmptyHolder, model as ClubRaisedEmptyModel)
    }

    fun createHolder(parent: ViewGroup): ClubRaisedEmptyHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_club_raised_empty, parent, false)
        return ClubRaisedEmptyHolder(view)
    }

    fun bind(holder: ClubRaisedEmptyHolder, model: ClubRaisedEmptyModel) {
        holder.model = model
    }

    class ClubRaisedEmptyHolder(item: View) : RecyclerView.ViewHolder(item) {
        var model: ClubRaisedEmptyModel? = null
    }

    class ClubRaisedEmptyModel
}
