/*
 * Renders one follower per row in a selectable list: the name, a circular avatar loaded through
 * Glide, and two indicator images shown only for a checked follower. Taps go to the
 * FollowerClickListener with the clicked view and the follower last bound to that holder.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.FollowersBean
import com.lorrenia.quasato.online.util.CircleTransformation

class PingSomeoneComponent(val itemClick: FollowerClickListener) : LegoComponent<PingSomeoneComponent.PingSomeoneHolder, FollowersBean.FollowerUserBean>() {

    override fun getViewHolder(parent: ViewGroup): PingSomeoneHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_club_ping_someone, parent, false)
        val holder = PingSomeoneHolder(rootView)
        // The listener is attached once per holder and reads holder.follower when the tap happens.
        // A recycled holder therefore reports whichever follower onBindData stored last, and a tap
        // before the first bind passes null.
        holder.rootView.setOnClickListener { itemClick.onItemClick(it, holder.follower) }
        return holder
    }

    override fun onBindData(holder: PingSomeoneHolder, item: FollowersBean.FollowerUserBean) {
        LogUtils.debug("PingSomeoneComponent", item.toString())
        // Storing the item here keeps the click handler in step with recycling.
        holder.follower = item
        holder.userName.text = item.stageName

        // Both indicators are set in each branch, so a recycled holder never keeps the previous
        // row's checked state.
        if (item.isChecked) {
            holder.status.visibility = View.VISIBLE
            holder.imgAvatarBg.visibility = View.VISIBLE
        } else {
            holder.status.visibility = View.GONE
            holder.imgAvatarBg.visibility = View.GONE
        }

        // Applies CenterCrop() first, then a circle transformation built from 28dp converted to
        // pixels.
        GlideImageLoader.with(holder.imgAvatar)
                .load(item.avatar)
                .transform(CenterCrop(), CircleTransformation(ResourceUtils.dpToPx(28f)))
                .into(holder.imgAvatar)
    }


    class PingSomeoneHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgAvatar: ImageView by bindView(R.id.avatar)
        val imgAvatarBg: ImageView by bindView(R.id.img_avatar_bg)
        val status: ImageView by bindView(R.id.status)
        val rootView: RelativeLayout by bindView(R.id.root_view)
        val userName: TextView by bindView(R.id.user_name)

        /**
         * Null until the holder is first bound.
         */
        var follower: FollowersBean.FollowerUserBean? = null
    }
}
