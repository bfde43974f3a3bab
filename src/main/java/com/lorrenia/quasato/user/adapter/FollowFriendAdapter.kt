/*
 * Draws each row of a followed-user or friend list inside a RecyclerView item component, turning
 * one FollowFriendModel into a FollowFriendHolder with name styling, an avatar badge, level
 * badges, a live-room label and a follow control. Click handlers for the row, the avatar and the
 * room label are attached once in createHolder. Each handler finds its model through the view tag
 * that bindItem sets, so bindItem must run before those clicks can resolve to data. The follow
 * button gets a fresh listener on every bind instead. Taps go to actionListener and roomListener,
 * while clicks, follow taps and first impressions go to GuideTracker with the page names from
 * StateManager and the row index.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.lorrenia.common.view.RoomStateLabelView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.recyclerview.component.ItemComponent
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.HighlightUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.guide.GuideTracker
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.model.NobleUserModel
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.UserNameColorModel
import com.lorrenia.quasato.user.model.UserRoomModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserLevelView
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.user.view.VipLevelView

class FollowFriendAdapter : ItemComponent<FollowFriendAdapter.FollowFriendHolder, FollowFriendAdapter.FollowFriendModel>() {
    private var enabled = false

    /**
     * Receives row, avatar and follow taps; when it is null the taps are still tracked but go
     * nowhere else.
     */
    var actionListener: FollowActionListener? = null
    /**
     * Decides whether the room label is shown and handles taps on it; when null the label stays
     * hidden, because checkRoomState then yields null rather than false.
     */
    var roomListener: RoomActionListener? = null

    /**
     * When false, rows for other users who are not friends show the arrow instead of the follow
     * button, while friends still get the button.
     */
    var showFollowButton: Boolean = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun createHolder(parent: ViewGroup): FollowFriendHolder {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        return FollowFriendHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_follow_friend, parent, false)).apply {
            // The model comes from the tag that bindItem writes, so one listener per holder serves
            // whichever item the holder currently shows; a view with no model tag does nothing.
            itemView.setOnClickListener {
                (it.tag as? FollowFriendModel)?.let { model ->
                    model.userId?.let {
                        // Forwarded only when userId is set, but the tracking call below runs
                        // either way with a possibly null id.
                        actionListener?.onItemClick(it)
                    }
                    val extraParam = ArrayMap<String, Any?>()
                    // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder has no bound
                    // position at click time.
                    extraParam["index"] = adapterPosition
                    GuideTracker.trackItemClick(model.userId, StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourcePageName(), model.trackSource, extraParam)
                }
            }
            // Same handling as the row click, so a tap on the avatar is reported as an ordinary
            // item click.
            avatar.setOnClickListener {
                (it.tag as? FollowFriendModel)?.let { model ->
                    model.userId?.let { userId ->
                        actionListener?.onItemClick(userId)
                    }
                    val extraParam = ArrayMap<String, Any?>()
                    extraParam["index"] = adapterPosition
                    GuideTracker.trackItemClick(model.userId, StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourcePageName(), model.trackSource, extraParam)
                }
            }
            // If room is null, both the room type and the room id reach joinRoom as null.
            roomStateLabel.setOnClickListener {
                (it.tag as? FollowFriendModel)?.let { model ->
                    roomListener?.joinRoom(model.room?.roomType, model.room?.roomId, model.userId)
                }
            }
        }
    }

    override fun bindItem(holder: FollowFriendHolder, model: FollowFriendModel) {
        // These three tags are what the listeners from createHolder read; without one, taps on
        // that view would do nothing.
        holder.itemView.tag = model
        holder.avatar.tag = model
        holder.roomStateLabel.tag = model
        // A null nickname is shown as an empty string.
        holder.username.setUserName(model.nickname ?: "", 0, 0)

        // The noble image and the animated colours apply only when both flags are exactly true
        // (null counts as false) and nobleUser is present. Every other path clears the image and
        // stops the animation, so a recycled holder keeps nothing from its previous user.
        if (model.isNoble == true && model.isNobleVisible == true) {
            if (model.nobleUser != null) {
                holder.username.setNobleUserImg(model.nobleUser?.nobleImage)
                // Both the base and the light colour must be non-empty; with only one of them set,
                // setNameColors is skipped and the animation is turned off.
                if (!HighlightUtils.isEmpty(model.nameColor?.baseColor) && !HighlightUtils.isEmpty(model.nameColor?.lightColor)) {
                    holder.username.setNameColors(model.nameColor?.baseColor, model.nameColor?.lightColor)
                    holder.username.setColorAnimationStart(true)
                } else {
                    holder.username.setColorAnimationStart(false)
                }
            } else {
                holder.username.setNobleUserImg("")
                holder.username.setColorAnimationStart(false)
            }

        } else {
            holder.username.setNobleUserImg("")
            holder.username.setColorAnimationStart(false)
        }

        holder.username.setFamilySlogan(model.family)

        // A null or empty reason hides the view instead of showing blank text.
        if (model.reasonText.isNullOrEmpty()) {
            holder.reason.visibility = View.GONE
        } else {
            holder.reason.text = model.reasonText
            holder.reason.visibility = View.VISIBLE
        }

        // hideTip takes priority over tipText: with hideTip true the role text stays hidden even
        // when tipText is set.
        if (model.hideTip) {
            holder.txtRole.visibility = View.GONE
        } else {
            if (!model.tipText.isNullOrEmpty()) {
                holder.txtRole.text = model.tipText
                holder.txtRole.visibility = View.VISIBLE
            } else {
                holder.txtRole.visibility = View.GONE
            }
        }

        bindFollowButton(holder, model)

        // Missing pendant info turns url and webpRes into empty strings and type into null before
        // they reach the avatar.
        val url = model.pendantInfo?.url ?: ""
        val type = model.pendantInfo?.type
        val webpRes = model.pendantInfo?.webpRes?.smallRes ?: ""

        holder.avatar.setBadgeInfo(model.avatarUrl, -1, url, type, webpRes)

        // No room, or a room with a null or empty type, hides the label without asking
        // roomListener.
        if (model.room?.roomType.isNullOrEmpty()) {
            holder.roomStateLabel.visibility = View.GONE
        } else {
            // Only an explicit false from the listener shows the label; true or null, including
            // when there is no listener, hides it.
            if (roomListener?.checkRoomState(model.room?.roomType, model.room?.roomId) == false) {
                holder.roomStateLabel.visibility = View.VISIBLE
                model.room?.let {
                    // The second argument is true only while isShow is still false; setting isShow
                    // right after makes every later bind of the same room object pass false.
                    holder.roomStateLabel.setRoomState(it.roomType, !it.isShow)
                    it.isShow = true
                }
            } else {
                holder.roomStateLabel.visibility = View.GONE
            }
        }
        // Zero or negative levels hide the badge. For example, userLevel 0 hides it, and 12 shows
        // it set to 12.
        if (model.userLevel > 0) {
            holder.userLevelView.setUserLevel(model.userLevel)
            holder.userLevelView.visibility = View.VISIBLE
        } else {
            holder.userLevelView.visibility = View.GONE
        }

        if (model.vipLevel > 0) {
            holder.vipLevelView.setVipLevel(model.vipLevel)
            holder.vipLevelView.visibility = View.VISIBLE
        } else {
            holder.vipLevelView.visibility = View.GONE
        }

    }

    /**
     * Set up data for follow button
     */
    private fun bindFollowButton(holder: FollowFriendHolder, model: FollowFriendModel) {
        // The signed-in user's own row never shows the follow button or the arrow, only the me
        // tag, and that only when showMeTag is true.
        if (UserManager.isCurrentUser(model.userId)) {
            holder.apply {
                btnFollow.visibility = View.GONE
                imgArrow.visibility = View.GONE
                txtIsMe.visibility = if (model.showMeTag) View.VISIBLE else View.GONE
            }
        } else {
            holder.txtIsMe.visibility = View.GONE
            // Style, text and listener are reset on every bind because the holder may last have
            // shown another user; the listener captures this bind's model.
            holder.btnFollow.apply {
                this.setStyle(QuasaToButton.ButtonStyle.followStyle())
                updateFollowButton(model, this)
                this.setListener(object : QuasaToButton.ClickListener {
                    override fun onClick(view: View) {
                        val extraParam = ArrayMap<String, Any?>()
                        // Read at tap time rather than bind time, so the index reflects any moves
                        // since binding.
                        extraParam["index"] = holder.adapterPosition
                        GuideTracker.trackFollowClick(model.userId, StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourcePageName(), model.trackSource, extraParam)
                        // A null userId is sent as an empty string.
                        actionListener?.onFollowClick(model.userId ?: "")
                    }
                })
            }
            // Example: with showFollowButton false, a friend's row shows the non-clickable friends
            // button and a non-friend's row shows only the arrow; with it true, every other user's
            // row gets the button.
            if (!showFollowButton) { // follow button should show when it's friend
                if (model.isFriend) {
                    holder.btnFollow.visibility = View.VISIBLE
                    holder.imgArrow.visibility = View.GONE
                } else {
                    holder.btnFollow.visibility = View.GONE
                    holder.imgArrow.visibility = View.VISIBLE
                }
            } else {
                holder.btnFollow.visibility = View.VISIBLE
                holder.imgArrow.visibility = View.GONE
            }
        }
    }

    private fun updateFollowButton(model: FollowFriendModel, button: QuasaToButton) {
        // isFriend is checked before isFollowing, so a model with both set to true shows the
        // friends label. Only the plain follow state leaves the button clickable.
        if (model.isFriend) {
            button.setText(ResourceUtils.getString(R.string.user_friends))
            button.setClickAble(false)
            button.setTextColor(ResourceUtils.getColor(R.color.c_FF8153E7))
        } else if (model.isFollowing) {
            button.setText(ResourceUtils.getString(R.string.FOLLOWING))
            button.setClickAble(false)
        } else {
            button.setText(ResourceUtils.getString(R.string.FOLLOW))
            button.setClickAble(true)
            button.setTextColor(ResourceUtils.getColor(R.color.c_FF8153E7))
        }
    }

    override fun trackImpression(holder: FollowFriendHolder, model: FollowFriendModel) {
        // The flag lives on the model, so scrolling a row out and back reports one impression per
        // model object; a new model object for the same user reports again.
        if (!model.impressionSent) {
            model.impressionSent = true
            val extraParam = ArrayMap<String, Any?>()
            extraParam["index"] = holder.adapterPosition
            GuideTracker.trackImpression(model.userId, StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourcePageName(), model.trackSource, extraParam)
        }
    }

    interface RoomActionListener {
        /**
         * The result is nullable, and only false leads bindItem to show the room label.
         */
        fun checkRoomState(roomType: String?, roomId: String?): Boolean?
        fun joinRoom(roomType: String?, roomId: String?, userId: String?)
    }

    interface FollowActionListener {
        fun onItemClick(userId: String)

        fun onFollowClick(userId: String)
    }

    class FollowFriendModel {
        var userId: String? = null
        var avatarUrlSmall: String? = null
        var nickname: String? = null
        var tipText: String? = null
        var hideTip: Boolean = false
        var showMeTag: Boolean = false
        var isFollowing: Boolean = false
        var isMutual: Boolean = false    //互相关注
        var verifiedInfo: VerifiedInfoModel? = null
        var avatarUrl: String? = null
        var reasonText: String? = null
        var vipLevel: Int = 0
        var userLevel: Int = 0
        var isFriend: Boolean = false
        var impressionSent: Boolean = false
        var trackSource: String? = null

        @SerializedName("is_noble")
        var isNoble: Boolean? = false

        @SerializedName("is_noble_visiable")
        var isNobleVisible: Boolean? = false

        @SerializedName("noble_privilege")
        var nobleUser: NobleUserModel? = null

        @SerializedName("name_high")
        var nameColor: UserNameColorModel? = null

        @SerializedName("portrait_pendant_info_v2")
        var pendantInfo: PortraitPendantInfo? = null

        @SerializedName("family")
        var family: Family? = null

        @SerializedName("room")
        var room: UserRoomModel? = null
    }

    /**
     * Each view is looked up by id in itemView through the bindView delegate, so every id must
     * exist in item_follow_friend.
     */
    class FollowFriendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: BadgeAvatarView by bindView(R.id.img_avatar)

        val btnFollow: QuasaToButton by bindView(R.id.btn_follower_follow)

        val username: UserNameView by bindView(R.id.tv_username)

        val reason: TextView by bindView(R.id.tv_tip)

        val txtRole: TextView by bindView(R.id.txt_position)

        val txtIsMe: TextView by bindView(R.id.txt_isme)

        val imgArrow: ImageView by bindView(R.id.img_arrow)

        val userLevelView: UserLevelView by bindView(R.id.user_level)
        val vipLevelView: VipLevelView by bindView(R.id.vip_level)

        val roomStateLabel: RoomStateLabelView by bindView(R.id.cs_room_state_label)

    }

}
