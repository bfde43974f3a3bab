/*
 * Renders each searched user as a row with a blurred avatar, the full name and a formatted
 * stage-name line. The lego adapter calls getViewHolder to inflate rows and onBindData to fill
 * them. Every bind also installs a click listener that hands that row's UserModel to the
 * UserPickListener given at construction.
 */
package com.lorrenia.club.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.online.transform.BlurTransformation
import com.lorrenia.quasato.user.model.UserModel

class UserSearchAdapter(private val interaction: UserPickListener) : LegoComponent<UserSearchAdapter.UserResultHolder, UserModel>() {

    class UserResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avAvatar: ImageView by bindView(R.id.av_avatar)
        val tvUserName: TextView by bindView(R.id.tv_user_name)
        val tvUserDesc: TextView by bindView(R.id.tv_user_desc)
    }

    override fun getViewHolder(viewGroup: ViewGroup): UserResultHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return UserResultHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.club_item_search_user_result, viewGroup, false))
    }

    override fun onBindData(holder: UserResultHolder, model: UserModel) {
        // A null avatar becomes an empty string, and the placeholder and error images both use the
        // default avatar. The image is center-cropped, then passed through BlurTransformation with
        // 17 dp converted to pixels, and cross-faded in.
        GlideImageLoader.with(holder.avAvatar.context)
                .load(model.avatar ?: "")
                .placeholder(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .error(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .transforms(CenterCrop(), BlurTransformation(ResourceUtils.dpToPx(17)))
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(holder.avAvatar)

        holder.tvUserName.text = model.getFullUserName()
        holder.tvUserDesc.text = ResourceUtils.getFormattedString(com.lorrenia.live.R.string.user_club_user_pick_name_profix, model.stageName)

        // The listener is replaced on each bind, so a recycled row reports its current model and
        // not an earlier one.
        holder.itemView.setOnClickListener { interaction.onUserPicked(model) }
    }

    interface UserPickListener {
        fun onUserPicked(model: UserModel)
    }

}
