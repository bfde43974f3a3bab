/*
 * Fills a follow-row view from a ClubFollowBean and wires its clicks. bind loads a rounded avatar,
 * sets the name and subtitle, and hides the follow button on the signed-in user's own row. It then
 * styles that button by follow state and routes button and row taps to the listener.
 */
package com.lorrenia.club.follow.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.club.bean.ClubFollowBean
import com.lorrenia.club.follow.binder.FollowItemBinder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

class FollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val av_avatar: ImageView by bindView(R.id.av_avatar)
    private val tv_user_name: TextView by bindView(R.id.tv_user_name)
    private val tv_user_desc: TextView by bindView(R.id.tv_user_desc)
    private val tv_follow_status: TextView by bindView(R.id.tv_follow_status)


    fun bind(model: ClubFollowBean, position: Int, onItemClickListener: FollowItemBinder.OnItemClickListener) {
        // Center-crops the avatar, then rounds its corners by 17 dp converted to pixels; the
        // placeholder shows until the image arrives.
        GlideImageLoader.with(av_avatar.context)
                .load(model.profileImage)
                .transform(CenterCrop(), RoundedCorners(ResourceUtils.dp2px(17)))
                .placeholder(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .into(av_avatar)
        // Null names become empty strings, so a recycled row never keeps a previous user's text.
        tv_user_name.text = model.fullName ?: ""
        tv_user_desc.text = model.stageName ?: ""

        if(UserManager.UserFollowManagerInstance.isCurrentUser(model.id)){
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            tv_follow_status.visibility = View.INVISIBLE

        }else{
            tv_follow_status.visibility = View.VISIBLE
        }
        // Each branch sets background, text colour and label together, so a recycled view never
        // mixes two states.
        if (model.isFollow) {
            tv_follow_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_club_unfollow_user_btn))
            tv_follow_status.setTextColor(ResourceUtils.getColor(R.color.club_profile_unfollow_user_txt))
            tv_follow_status.text = ResourceUtils.getString(R.string.club_unfollow_user)
        } else {
            tv_follow_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_club_follow_user_btn))
            tv_follow_status.setTextColor(ResourceUtils.getColor(R.color.club_profile_follow_user_txt))
            tv_follow_status.text = ResourceUtils.getString(R.string.club_follow_user)
        }
        // Listeners are replaced on every bind and so hold the latest model and position; a null
        // id is sent as an empty string.
        tv_follow_status.setOnClickListener { onItemClickListener.onFollowClick(model, position) }
        itemView.setOnClickListener { onItemClickListener.onUserClick(model.id ?: "") }
    }

}
