/*
 * Shows users to greet, each row with an avatar, a name with a gender icon and a selection mark
 * that a tap toggles. Taps write straight into each GreetingItem's isSelected flag, and
 * getSelectedItems filters that same list, so selection lives in the item objects.
 */
package com.lorrenia.voicex.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.voicex.bean.GreetingItem

/**
 * Selectable list of users to greet
 * */
class GreetingUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<GreetingItem>? = null

    /**
     * A null or empty list is ignored, so the rows already shown stay in place instead of being
     * cleared.
     */
    fun setItems(list: List<GreetingItem>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        items = list
        notifyDataSetChanged()
    }

    /**
     * Returns null until a non-empty list has been set; otherwise it returns the items whose flag
     * is on, in list order.
     */
    fun getSelectedItems() = items?.filter { it.isSelected }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_greeting_user_item, parent, false)
        return GreetingUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GreetingUserViewHolder
        items?.let { items ->
            val item = items[position]
            viewHolder.avatarView.load(item.user?.avatar)

            viewHolder.nameView.text = item.user?.stageName

            // Gender 1 gets the male icon and 2 the female icon; any other value or a missing user
            // leaves no icon.
            val genderResource = when (item.user?.gender) {
                1 -> ResourceUtils.getDrawable(R.drawable.ic_gender_male)
                2 -> ResourceUtils.getDrawable(R.drawable.ic_gender_female)
                else -> null
            }
            // setCompoundDrawables draws a drawable only within its bounds, so the icon is sized
            // to 12dp square first.
            genderResource?.setBounds(0, 0, DensityUtils.dpToPx(12f), DensityUtils.dpToPx(12f))
            viewHolder.nameView.setCompoundDrawables(null, null, genderResource, null)

            viewHolder.stateView.isSelected = item.isSelected

            // The listener is set on every bind, so a recycled row toggles the item now bound to
            // it; the state view is updated directly because no notify call follows.
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    item.isSelected = !item.isSelected
                    viewHolder.stateView.isSelected = item.isSelected
                }
            })
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class GreetingUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: AvatarView = itemView.findViewById(R.id.iv_greeting_user_avatar)
        val stateView: ImageView = itemView.findViewById(R.id.iv_greeting_state)
        val nameView: TextView = itemView.findViewById(R.id.tv_greeting_user_name)
    }
}
