/*
 * Binds one club room card from a ClubFeedRoomBean. It hides the title and topic when they are
 * empty, loads up to two seated-user avatars as circles, and writes the two counts. It also feeds
 * the room's user list into a nested list. The nested adapter is built on the first bind only and
 * then reused, so rebinding a recycled holder just swaps its data.
 */
package com.lorrenia.club.feed.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.smilehacker.lego.util.NoAlphaDefaultItemAnimator
import com.lorrenia.club.bean.ClubFeedRoomBean
import com.lorrenia.club.feed.adapter.RoomCardAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.rebind
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.live.R
import com.lorrenia.quasato.online.util.CircleTransformation

class ClubRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvTitle by rebind<TextView>(R.id.tv_title)
    val tvDesc by rebind<TextView>(R.id.tv_desc)
    val avUserHeadDown by rebind<ImageView>(com.lorrenia.quasato.R.id.user_head_down)
    val avUserHeadUp by rebind<ImageView>(com.lorrenia.quasato.R.id.user_head_up)
    val rvNames by rebind<RecyclerView>(com.lorrenia.quasato.R.id.rv_names)
    val tvPersonNumber by rebind<TextView>(com.lorrenia.quasato.R.id.tv_person_number)
    val tvMsg by rebind<TextView>(com.lorrenia.quasato.R.id.tv_msg)

    /**
     * Stays null until the first bind. After that, the same adapter serves every later bind of
     * this holder.
     */
    private var adapter: RoomCardAdapter? = null

    fun bind(model: ClubFeedRoomBean) {
        // takeIf turns a null or empty name into null, so the elvis branch runs and sets GONE.
        // Without that branch, a recycled holder would keep showing the previous room's title.
        model.roomName.takeIf { !it.isNullOrEmpty() }?.let {
            tvTitle.run {
                text = it ?: ""
                visibility = View.VISIBLE
            }
        }?: run {
            tvTitle.run{
                visibility = View.GONE
            }
        }
        // Same null-or-empty rule as the title: a missing topic hides tvDesc instead of leaving
        // stale text.
        model.roomTopic.takeIf { !it.isNullOrEmpty() }?.let {
            tvDesc.run {
                text = it ?: ""
                visibility = View.VISIBLE
            }
        }?: run {
            tvDesc.run{
                visibility = View.GONE
            }
        }

        // getOrNull returns null for an empty or null list. This avatar is still requested with an
        // empty string, so unlike the second avatar it is never hidden.
        val firstSeatUser = model.onSeatUsersList?.getOrNull(0)
        GlideImageLoader.with(avUserHeadDown.context)
            .load(firstSeatUser?.avatar ?: "")
            .placeholder(R.drawable.common_user_avatar_default)
            .error(R.drawable.common_user_avatar_default)
            .transform(CenterCrop(), CircleTransformation(ResourceUtils.dpToPx(17)))
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .into(avUserHeadDown)

        // A null list counts as size 0. With exactly one seated user, the second avatar is hidden;
        // with two or more, it is loaded from index 1.
        if ((model.onSeatUsersList?.size ?:0) > 1) {
            val secondSeatUser = model.onSeatUsersList?.getOrNull(1)
            GlideImageLoader.with(avUserHeadUp.context)
                .load(secondSeatUser?.avatar ?: "")
                .placeholder(R.drawable.common_user_avatar_default)
                .error(R.drawable.common_user_avatar_default)
                .transform(CenterCrop(), CircleTransformation(ResourceUtils.dpToPx(17)))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(avUserHeadUp)
            avUserHeadUp.visibility = View.VISIBLE
        } else {
            avUserHeadUp.visibility = View.GONE
        }

        // A null, zero or negative count shows "0". For example, -3 shows "0", while 1234 is
        // passed to formatNumber.
        if ((model.inRoomUsersNum ?: 0) > 0) tvPersonNumber.text = formatNumber(model.inRoomUsersNum ?: 1)
        else tvPersonNumber.text = "0"

        // tvMsg shows the seated count, not a message, under the same rule as the person count.
        if ((model.onSeatNum ?: 0) > 0) tvMsg.text = formatNumber(model.onSeatNum ?: 1)
        else tvMsg.text = "0"


        // The layout manager refuses vertical scrolling, so the nested list never scrolls on its
        // own inside the card.
        if (adapter == null) {
            adapter = RoomCardAdapter()
            rvNames.run {
                layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                itemAnimator = NoAlphaDefaultItemAnimator()
                // The qualified name is needed because inside rvNames.run a bare adapter means
                // RecyclerView.adapter, which would assign the property to itself.
                adapter = this@ClubRoomViewHolder.adapter
            }
        }
        // Runs on every bind, handing model.usersList to the adapter whether it was just created
        // or reused.
        adapter?.setUsers(model.usersList)
    }
}
