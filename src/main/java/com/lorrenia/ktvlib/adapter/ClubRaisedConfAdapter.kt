/*
 * Lego list component that inflates one row whose modify button reports clicks; its model holds no
 * data. The click listener is attached once per holder and reads holder.model at click time. It
 * therefore reports whichever model bind stored last, or null if the button is pressed before any
 * bind.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener

class ClubRaisedConfAdapter(val itemClick: ItemClickListener) : LegoComponent<RecyclerView.ViewHolder, Any>() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        // Unchecked casts: passing any other holder or model type throws ClassCastException.
        bind(holder as ClubRaisedConfHolder, model as ClubRaisedConfModel)
    }

    fun createHolder(parent: ViewGroup): ClubRaisedConfHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_club_raised_conf, parent, false)
        return ClubRaisedConfHolder(view).also { holder ->
            holder.btnModify.setOnClickListener {
                // Reads holder.model at click time rather than capturing it here, so a recycled
                // holder reports its current model.
                itemClick.onItemClick(it, holder.model)
            }
        }
    }

    fun bind(holder: ClubRaisedConfHolder, model: ClubRaisedConfModel) {
        holder.model = model
    }

    class ClubRaisedConfHolder(item: View) : RecyclerView.ViewHolder(item) {
        val btnModify: Button by bindView(R.id.btn_modify)
        var model: ClubRaisedConfModel? = null
    }

    class ClubRaisedConfModel
}
