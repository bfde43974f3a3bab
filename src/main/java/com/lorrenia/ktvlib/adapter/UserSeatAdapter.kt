/*
 * Renders an occupied seat: avatar with pendant, nickname, star count, mute icon, speaking ripple
 * and a one-shot SVGA emoji. A full bind runs updateSpeakAnim and then updateSeatView; a partial
 * bind runs one or both according to the SeatRefreshType payloads. updateSeatView also keeps the
 * shared userViewMap of uid to user container correct as holders are recycled, and passes it to
 * listener.bindAll at the eighth seat. Emoji playback is asynchronous. SvgaLoader parses the file,
 * EmojiMessageBean.isPlayed guards against playing twice, and when playback finishes
 * seatInfo.emojiMessageBean is cleared so later binds don't show it again.
 */
package com.lorrenia.ktvlib.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.ViewBinderCallback
import com.lorrenia.ktvlib.view.MultiVoiceSeatAnimView
import com.lorrenia.live.LiveConfig
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity
import com.lorrenia.live.module.emoji.manager.EmojiDirectory
import com.lorrenia.live.module.gift.util.SvgaLoader
import com.lorrenia.quasato.general.bean.UserInfoExtraBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import org.jetbrains.anko.backgroundDrawable

/**
 * userViewMap is changed here (entries are removed and added), so the caller that owns the map
 * sees every update.
 */
class UserSeatAdapter(val listener: ViewBinderCallback?, private val userViewMap: HashMap<Long, ViewGroup>) : LegoComponent<UserSeatAdapter.UserSeatViewHolder, SeatInfo>() {

    /**
     * These are the payload markers for partial binds. ALL refreshes both the ripple and the seat
     * view, INFO refreshes only the seat view and ANIM refreshes only the ripple.
     */
    enum class SeatRefreshType {
        ALL,
        INFO,
        ANIM
    }

    /**
     * Posts the delayed fade-out of image emojis onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    class UserSeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName: TextView = itemView.findViewById(R.id.layout_multi_voice_item_user_name_tv_id)
        val starView: TextView = itemView.findViewById(R.id.layout_multi_voice_item_star_tv)
        val numberView: TextView = itemView.findViewById(R.id.layout_multi_voice_item_seat_num_tv_id)
        val userView: RelativeLayout = itemView.findViewById(R.id.layout_multi_voice_rl_id)
        val userInfoLL: LinearLayout = itemView.findViewById(R.id.layout_multi_voice_item_info_ll)
        val muteIv: ImageView = itemView.findViewById(R.id.layout_multi_voice_item_mute_iv)
        val headView: BadgeAvatarView = itemView.findViewById(R.id.layout_multi_voice_head_civ)
        val ripView: MultiVoiceSeatAnimView = itemView.findViewById(R.id.unstable_loading_container)
        val backgroundFl: View = itemView.findViewById(R.id.layout_multi_voice_fl_id)
        val emojiView: SVGAImageView = itemView.findViewById(R.id.layout_multi_voice_emoji_iv)
    }


    override fun getViewHolder(parent: ViewGroup): UserSeatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multi_voice_seat_has_user, parent, false)
        return UserSeatViewHolder(view)
    }

    /**
     * The ripple is handled first. updateSeatView then hides it again when there is no user or no
     * active speaking.
     */
    override fun onBindData(holder: UserSeatViewHolder, seat: SeatInfo) {
        updateSpeakAnim(holder, seat)
        updateSeatView(holder, seat)
    }

    override fun onBindData(holder: UserSeatViewHolder, seat: SeatInfo, payloads: MutableList<Any>?) {
        // A null or empty payload list falls back to a full bind. A list holding only
        // non-SeatRefreshType objects updates nothing.
        if (payloads.isNullOrEmpty()) {
            onBindData(holder, seat)
        } else {
            if (payloads.contains(SeatRefreshType.ALL) || payloads.contains(SeatRefreshType.ANIM)) {
                updateSpeakAnim(holder, seat)
            }
            if (payloads.contains(SeatRefreshType.ALL) || payloads.contains(SeatRefreshType.INFO)) {
                updateSeatView(holder, seat)
            }
        }
    }

    private fun updateSpeakAnim(holder: UserSeatViewHolder, seat: SeatInfo) {
        // A seat without a seatItem leaves the ripple as it was.
        val seatItem = seat.seatItem ?: return
        seatItem.onlyUpdateSpeakAnim = false
        // The ripple starts only when ripView.isEmpty() is false; otherwise it is just made
        // visible.
        if (seat.userInfo != null && seatItem.isOnSpeaking) {
            holder.ripView.visibility = View.VISIBLE
            if (!holder.ripView.isEmpty()) {
                holder.ripView.start()
            }
        } else {
            holder.ripView.stop()
        }
    }


    /**
     * Holders are recycled, so the mute icon, ripple and emoji are reset to hidden first and then
     * re-applied from this seat.
     */
    private fun updateSeatView(holder: UserSeatViewHolder, seat: SeatInfo) {
        val userInfo = seat.userInfo
        val emojiBean = seat.emojiMessageBean
        val seatItem = seat.seatItem
        var userPos = holder.layoutPosition
        holder.muteIv.visibility = View.GONE
        // A null seatItem counts as not speaking because of the != true comparison.
        if (userInfo == null || seatItem?.isOnSpeaking != true) {
            holder.ripView.visibility = View.GONE
        }
        holder.emojiView.visibility = View.GONE
        // This is the default background; bindUserInfo may replace it depending on the pendant.
        holder.backgroundFl.setBackgroundResource(R.drawable.bg_multi_voice_full_circle_selector)
        updateMuteIcon(seatItem, holder)
        bindUser(userInfo, holder, userPos, seatItem)

        // A missing user gives uid 0, and only positive uids are stored. Any entry still pointing
        // at this holder's view is dropped first, then entries are overwritten per uid.
        userViewMap.entries.removeAll { it.value === holder.userView }
        // For example, if this holder used to show uid 42 and now shows uid 7, the entry for 42 is
        // removed and 7 is mapped to the view.
        val uid = userInfo?.uid ?: 0L
        if (uid > 0) {
            userViewMap[uid] = holder.userView
        }
        // Converts the 0-based position to a seat number: position 7 becomes 8.
        userPos++
        // the last of the eight seats has been bound
        if (userPos == 8) {
            listener?.bindAll(userViewMap)
        }


        holder.backgroundFl.setOnClickListener {
            this@UserSeatAdapter.listener?.bindViewAt(holder.layoutPosition, holder.userView)
        }
        // Runs last, after the emoji view was hidden above, and does nothing when the seat has no
        // emoji message.
        showEmoji(emojiBean, holder, seat)
    }

    /**
     * Only seatStatus 1 shows the icon. Any other status, or a null seatItem, leaves it hidden as
     * updateSeatView set it.
     */
    private fun updateMuteIcon(seatItem: SeatItem?, holder: UserSeatViewHolder) {

        if (seatItem != null && seatItem.seatStatus == 1) {
            holder.muteIv.visibility = View.VISIBLE
            holder.muteIv.setImageDrawable(ResourceUtils.getDrawable(R.drawable.mute_icon))
        }
    }

    /**
     * Matches emojiId against LiveConfig.emojiList, using only the first match. A null list or a
     * null bean shows nothing.
     */
    private fun showEmoji(emojiBean: EmojiMessageBean?, holder: UserSeatViewHolder, seatInfo: SeatInfo) {
        val emojiInfo = LiveConfig.emojiList ?: return
        if (emojiBean != null) {
            for (i in emojiInfo.indices) {
                val info = emojiInfo[i]
                if (info.emojiId == emojiBean.emojiId) {
                    holder.emojiView.stopAnimation()
                    try {
                        val playEmoji = info.clone() as EmojiInfoEntity
                        val svgaUrl = playEmoji.imageSvga
                        // The local path is the text after the first "/" of imageSvga, appended to
                        // the emoji directory: "emoji/a.svga" gives dirPath + "a.svga". With no
                        // "/", indexOf gives -1 and substring(0) keeps the whole string.
                        val path = playEmoji.imageSvga.substring(svgaUrl.indexOf("/") + 1)
                        val filePath = EmojiDirectory.getInstance().dirPath + path
                        try {
                            // Loading is asynchronous. onError does nothing, so the emoji view
                            // stays hidden after a failed parse.
                            SvgaLoader.load(filePath, object : SVGAParser.ParseCompletion {
                                override fun onError() {

                                }

                                override fun onComplete(videoItem: SVGAVideoEntity) {
                                    // Type 1 entries are image emojis that end on a still frame;
                                    // every other type plays as a plain SVGA.
                                    if (info.type == 1) {
                                        playImageEmoji(videoItem, info, emojiBean, holder, seatInfo)
                                    } else {
                                        playSvgaEmoji(videoItem, emojiBean, holder, seatInfo)
                                    }
                                }
                            })
                        } catch (e: Exception) {
                        }
                    } catch (e1: CloneNotSupportedException) {
                        e1.printStackTrace()
                    }
                    break
                }
            }
        }
    }

    private fun bindUser(userInfo: UserInfo?, holder: UserSeatViewHolder, pos: Int, seatItem: SeatItem?) {
        if (userInfo != null) {
            bindUserInfo(holder, userInfo, seatItem)
        }
    }

    /**
     * Shows the info block in place of the seat number. A null nickname becomes an empty string,
     * and a null seatItem or starLight gives an empty star text.
     */
    private fun bindUserInfo(holder: UserSeatViewHolder, userInfo: UserInfo, seatItem: SeatItem?) {
        holder.userInfoLL.visibility = View.VISIBLE
        holder.numberView.visibility = View.GONE
        holder.userName.text = userInfo.nickName ?: ""
        holder.starView.text = seatItem?.starLight?.toString() ?: ""
        try {
            // With no pendant URL the opaque circle background is used; with one, the background
            // is transparent so the pendant can show around the avatar.
            if (TextUtils.isEmpty(getPendantUrl(userInfo.extraBean))) {
                holder.backgroundFl.backgroundDrawable = ResourceUtils.getDrawable(R.drawable.bg_multi_voice_full_circle_selector)
            } else {
                holder.backgroundFl.backgroundDrawable = ResourceUtils.getDrawable(R.drawable.bg_multi_voice_full_circle_transparent)
            }
            holder.headView.visibility = View.VISIBLE
            holder.headView.setBadgeInfo(userInfo.profile_image, -1, getPendantUrl(userInfo.extraBean), getPendantType(userInfo.extraBean), getPendantSmallRes(userInfo.extraBean))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            System.gc()
        }
    }


    /**
     * These three helpers return "", 0 and null respectively when the bean or its pendant info is
     * missing.
     */
    private fun getPendantUrl(bean: UserInfoExtraBean?): String {
        return bean?.portraitPendantInfo?.url ?: ""
    }

    private fun getPendantType(bean: UserInfoExtraBean?): Int {
        return bean?.portraitPendantInfo?.type ?: 0
    }

    private fun getPendantSmallRes(bean: UserInfoExtraBean?): String? {
        return bean?.portraitPendantInfo?.webpRes?.smallRes
    }

    /**
     * Returns before touching the view if the emoji has already played. The still frame is taken
     * from videoItem.images under the string form of picIndex, so picIndex 3 looks up "3". If that
     * key is missing, nothing plays and isPlayed stays false.
     */
    private fun playImageEmoji(videoItem: SVGAVideoEntity, entity: EmojiInfoEntity, emoji: EmojiMessageBean, holder: UserSeatViewHolder, seatInfo: SeatInfo) {
        if (emoji.isPlayed) return
        val d = SVGADrawable(videoItem)
        val bitmap = videoItem.images[emoji.picIndex.toString()]
        if (bitmap != null) {
            holder.emojiView.setImageDrawable(d)
            holder.emojiView.clearsAfterStop = true
            holder.emojiView.loops = 1
            emoji.isPlayed = true
            holder.emojiView.startAnimation()
            holder.emojiView.visibility = View.VISIBLE
            holder.emojiView.setCallback(object : SVGACallback {
                override fun onPause() {

                }

                override fun onStep(frame: Int, percentage: Double) {
                }

                override fun onFinished() {
                    // If the item view has no context, the finish callback does nothing, so the
                    // bean is not cleared.
                    holder.itemView.context?.let {
                        if (entity.type == 1) {
                            // After the single loop, the chosen still bitmap stays on screen for
                            // 2000 ms and then fades out over 500 ms.
                            holder.emojiView.setImageBitmap(bitmap)
                            val anim = AnimationUtils.loadAnimation(it, R.anim.fade_out_emoji)
                            anim.duration = 500
                            anim.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animation?) {
                                }

                                // Hiding the view and clearing the bean only after the fade keeps
                                // later binds from replaying the emoji.
                                override fun onAnimationEnd(animation: Animation?) {
                                    holder.emojiView.visibility = View.GONE
                                    seatInfo.emojiMessageBean = null
                                }

                                override fun onAnimationStart(animation: Animation?) {
                                }
                            })
                            mainHandler.postDelayed({
                                holder.emojiView.startAnimation(anim)
                            }, 2000)
                        } else {
                            holder.emojiView.visibility = View.GONE
                            seatInfo.emojiMessageBean = null
                        }
                    }
                }

                override fun onRepeat() {
                }

            })
        }

    }

    /**
     * Unlike playImageEmoji, this sets the drawable before the isPlayed check. On a rebind of an
     * emoji that has already played, it loads the drawable but neither starts it nor shows it, so
     * the view stays GONE.
     */
    private fun playSvgaEmoji(videoItem: SVGAVideoEntity, emoji: EmojiMessageBean, holder: UserSeatViewHolder, seatInfo: SeatInfo) {
        val d = SVGADrawable(videoItem)
        holder.emojiView.setImageDrawable(d)
        holder.emojiView.clearsAfterStop = true
        holder.emojiView.loops = 1
        if (emoji.isPlayed) return
        emoji.isPlayed = true
        holder.emojiView.startAnimation()
        holder.emojiView.visibility = View.VISIBLE
        holder.emojiView.setCallback(object : SVGACallback {
            override fun onPause() {

            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            // Clears the bean once the single loop ends, so the emoji is not shown again on the
            // next bind.
            override fun onFinished() {
                holder.emojiView.visibility = View.GONE
                seatInfo.emojiMessageBean = null
            }

            override fun onRepeat() {
            }

        })
    }

}
