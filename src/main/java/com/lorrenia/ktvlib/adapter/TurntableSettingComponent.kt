/*
 * Shows one selectable numeric value per row and reports taps as that value plus the component's
 * type to an optional TurntableSettingListener. The click handler is created once per holder and
 * recovers the current model from itemView.tag, which onBindData sets on every bind.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.ktvlib.R

class TurntableSettingComponent(val type: Int, val listener: TurntableSettingListener?) :
    LegoComponent<TurntableSettingComponent.TurntableSettingHolder, TurntableSettingComponent.TurntableSettingModel>() {

    override fun getViewHolder(parent: ViewGroup): TurntableSettingHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.turntable_setting_item, parent, false)
        val holder = TurntableSettingHolder(view)
        holder.itemView.setOnClickListener {
            val model = it.tag
            // A tap before the first bind finds no model in the tag and is ignored.
            if (model is TurntableSettingModel) {
                // With a null listener, taps do nothing.
                listener?.onSettingSelected(model.value, type)
            }
        }
        return holder
    }

    override fun onBindData(holder: TurntableSettingHolder, model: TurntableSettingModel) {
        holder.itemView.tag = model
        // Only type 0 shows the gold icon; every other type hides it.
        if (type == 0) {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(R.drawable.send_gold_icon)
        } else {
            holder.icon.visibility = View.GONE
        }
        holder.value.text = model.value.toString()
        // A null selected flag counts as not selected.
        holder.itemView.isSelected = model.selected ?: false
    }

    class TurntableSettingModel(val value: Int, var selected: Boolean?)

    class TurntableSettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)

        val value: TextView = itemView.findViewById(R.id.tv_value)
    }

    interface TurntableSettingListener {
        fun onSettingSelected(value: Int, type: Int)
    }
}
