/*
 * Inflates follow-row views and binds ClubFollowBean data to them as one component of a
 * component-based RecyclerView adapter. Both bind overrides funnel into bindItem, which hands the
 * holder its model, its current adapter position and the listener given at construction. The
 * listener interface carries follow-button taps and row taps back to the owning screen.
 */
package com.lorrenia.club.follow.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.smilehacker.lego.LegoComponent
import com.lorrenia.club.bean.ClubFollowBean
import com.lorrenia.club.follow.viewholder.FollowViewHolder
import com.lorrenia.quasato.R

class FollowItemBinder(private val listener: OnItemClickListener) : LegoComponent<FollowViewHolder, ClubFollowBean>() {

    override fun getViewHolder(group: ViewGroup): FollowViewHolder {
        return createViewHolder(group)
    }

    override fun onBindData(holder: FollowViewHolder, item: ClubFollowBean) {
        bindItem(holder, item)
    }

    override fun onBindData(holder: FollowViewHolder, item: ClubFollowBean, payloads: MutableList<Any>?) {
        bindItemWithPayloads(holder, item, payloads)
    }

    fun createViewHolder(parent: ViewGroup): FollowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.club_item_following_layout, parent, false)
        return FollowViewHolder(view)
    }

    /**
     * With partial-update payloads, the last payload wins if it is a ClubFollowBean. For example,
     * payloads [x, newBean] rebind with newBean, while [x] or an empty or null list rebind with
     * the stored model.
     */
    fun bindItemWithPayloads(holder: FollowViewHolder, model: ClubFollowBean, list: MutableList<Any>?) {
        if (list.isNullOrEmpty()) {
            bindItem(holder, model)
        } else {
            val payload = list.last()
            if (payload is ClubFollowBean) {
                bindItem(holder, payload)
            } else {
                bindItem(holder, model)
            }
        }
    }

    fun bindItem(holder: FollowViewHolder, model: ClubFollowBean) {
        // The adapter position is read at bind time and captured by the click handlers set in
        // bind.
        holder.bind(model, holder.adapterPosition, listener)
    }

    /**
     * listen to a user item clicks
     */
    interface OnItemClickListener {
        /**
         * 点击关注
         */
        fun onFollowClick(bean: ClubFollowBean, position: Int)

        /**
         * 点击用户条目
         */
        fun onUserClick(userId: String)
    }
}
