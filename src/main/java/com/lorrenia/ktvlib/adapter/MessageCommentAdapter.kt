/*
 * Binds selectable chat comments in a Lego-driven list where the user picks messages through a
 * KtvCallback. createHolder inflates a row and installs a check limit that asks the callback
 * before a box may be checked. bind fills the text, name and avatar, then calls helpers that
 * choose the comment background, the name color animation, the tail lights and the selection
 * state. The message goes into two views, the plain tvComment and the styled tvGuardianComment,
 * and setCommentMode shows one and hides the other. Two tags share the key R.id.key_model: on the
 * row view it holds the model for selection, and on the guardian view it holds a token that lets
 * late image loads detect a reused holder.
 */
package com.lorrenia.ktvlib.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DecodeFormat
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.utils.ninepatch.NinePatchBuilder
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.KtvCallback
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.ktvlib.utils.toKtvTextSpan
import com.lorrenia.ktvlib.utils.toKtvUserBadgeRes
import com.lorrenia.ktvlib.utils.toKtvUserIconRes
import com.lorrenia.live.module.effect.BubbleEffectManager
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.bean.MessageCommentBean
import com.lorrenia.quasato.online.utils.NameStyleBinder
import com.lorrenia.quasato.general.view.taillight.TailLightFactory
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class MessageCommentAdapter(private val selectMsgListener: KtvCallback) : LegoComponent<RecyclerView.ViewHolder, Any>() {

    override fun getViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindData(holder: RecyclerView.ViewHolder?, item: Any?) {
        bind(holder as MessageCommentHolder, item as MessageCommentModel)
    }

    fun createHolder(viewGroup: ViewGroup): MessageCommentHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_ktv_message_comment_selectable, viewGroup, false)
        val holder = MessageCommentHolder(view)
        // The limit listener is installed once per holder rather than on each bind, because it
        // reads only the adapter's callback and no row data.
        holder.cbCheckBox.bindCheckLimit(selectMsgListener)
        return holder
    }

    fun bind(holder: MessageCommentHolder, model: MessageCommentModel) {
        val comment = model.comment
        val userBean = comment?.userBean
        holder.tvComment.text = comment?.message.toKtvTextSpan(null)
        // Both text views get the same message, so whichever view setCommentMode leaves visible
        // shows it. The guardian view starts hidden with its default background, and bindBubble
        // may restyle it afterwards.
        holder.tvGuardianComment.text = comment?.message.toKtvTextSpan(null)
        holder.tvGuardianComment.setBackgroundResource(R.drawable.bg_guduan_comment)
        holder.tvGuardianComment.visibility = View.GONE
        holder.tvComment.setTextColor(ResourceUtils.getColor(R.color.st_light_black))
        holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_ktv_comment)
        if (userBean != null) {
            holder.tvName.text = userBean.nickName
            // The verified type falls back to 0 when verifiedInfo is null.
            holder.civAvatar.setBadgeInfo(
                userBean.profile_image,
                userBean.extraBean.verifiedInfo?.verifiedType ?: 0,
                userBean.extraBean.toKtvUserIconRes(),
                userBean.extraBean.toKtvUserBadgeRes()
            )
        } else {
            // Without a user bean only the comment's sender name is shown, and the tags on the
            // avatar, name and root are cleared.
            holder.tvName.text = comment?.fromUserName
            holder.civAvatar.tag = null
            holder.tvName.tag = null
            holder.rootView.tag = null
        }
        // Each helper receives the possibly null user bean and handles null itself, so a row
        // without a user still clears the bubble mode, the name gradient and the tail lights left
        // from a previous row.
        bindBubble(userBean, holder)
        bindNameStyle(userBean, holder)
        bindTailLights(userBean, holder)
        bindSelection(holder.itemView, holder.cbCheckBox, model, selectMsgListener)
    }

    private fun bindTailLights(info: UserInfo?, holder: MessageCommentHolder) {
        if (info != null) {
            holder.tailLightView.setTailLights(TailLightFactory.create(info))
        } else {
            holder.tailLightView.setTailLights(null)
        }
    }

    private fun bindNameStyle(info: UserInfo?, holder: MessageCommentHolder) {
        // The animation is switched off first, so a row that returns early keeps the plain style
        // from NameStyleBinder rather than the previous row's gradient.
        holder.tvName.hasColorAnimation = false
        NameStyleBinder.bind(holder.tvName, info, R.color.st_light_black)
        if (info == null || TextUtils.isEmpty(info.extraBean.nameHighId)) {
            return
        }
        // The gradient applies only when the user has a nameHighId, the manager finds a highlight
        // for it, and both of its colors are non-empty.
        val model = BubbleEffectManager.getInstance().getNameHighlight(info.extraBean.nameHighId) ?: return
        if (TextUtils.isEmpty(model.color) || TextUtils.isEmpty(model.highlightColor)) {
            return
        }
        val base = Color.parseColor(model.color)
        val highlight = Color.parseColor(model.highlightColor)
        holder.tvName.baseColor = base
        holder.tvName.lightColor = highlight
        holder.tvName.hasColorAnimation = true
    }

    // Listed users get the plain guardian style; others get their bubble image loaded as a nine-patch background.
    private fun bindBubble(info: UserInfo?, holder: MessageCommentHolder) {
        // A load started for an earlier row on this holder applies only while its token is current.
        val token = Any()
        // A fresh object is compared by identity with !==, so every bind makes all earlier loads
        // on this holder stale, even when the new row shows the same user.
        holder.tvGuardianComment.setTag(R.id.key_model, token)
        val onMic = info != null && BubbleUsageStore.getInstance().hasUser(info.uid.toString())
        val shouldUseBubble = info != null && (onMic || !TextUtils.isEmpty(info.extraBean.bubbleInfoId))
        // There are three outcomes. With no user, or with an unlisted user whose bubbleInfoId is
        // empty, the plain view is shown. A listed user gets the guardian view with the
        // bg_guduan_comment background set in bind. Anyone else goes on to the bubble lookup.
        if (!shouldUseBubble) {
            holder.setCommentMode(false)
            return
        }
        if (onMic) {
            holder.setCommentMode(true)
            return
        }
        // info is non-null here because shouldUseBubble required it, so the fallback only
        // satisfies the nullable type.
        val bubbleInfoId = info?.extraBean?.bubbleInfoId ?: ""
        val effect = BubbleEffectManager.getInstance().getBubble(bubbleInfoId)
        // An unknown bubble id, or a bubble without an image, falls back to the plain comment
        // view.
        if (effect == null || TextUtils.isEmpty(effect.img)) {
            holder.setCommentMode(false)
            return
        }
        // tvComment hides at once, and tvGuardianComment stays hidden from bind until the bitmap
        // arrives, so the row shows no comment text while the image loads.
        holder.tvComment.visibility = View.GONE
        // The request uses the application context instead of the holder's view, so reusing the
        // row does not drop the request. Only the token checks below discard a result meant for an
        // earlier row. The bitmap is decoded as ARGB_8888 and left untransformed before it is
        // built into a nine-patch.
        GlideImageLoader.withContext(App.INSTANCE)
            .asBitmap()
            .load(effect.img)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .dontTransform()
            .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    if (holder.tvGuardianComment.getTag(R.id.key_model) !== token) {
                        return
                    }
                    // The background becomes a nine-patch built from the loaded bitmap, and the
                    // guardian view is made visible while tvComment stays hidden.
                    val drawable = NinePatchBuilder.create(App.INSTANCE, resource, null)
                    holder.tvGuardianComment.background = drawable
                    holder.tvGuardianComment.visibility = View.VISIBLE
                    // The text color falls back to comment_noble_text whenever parsing
                    // effect.color throws, for example when the color is null or malformed.
                    var color = ResourceUtils.getColor(R.color.comment_noble_text)
                    try {
                        color = Color.parseColor(effect.color)
                    } catch (ignore: Exception) {
                    }
                    holder.tvGuardianComment.setTextColor(color)
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    if (holder.tvGuardianComment.getTag(R.id.key_model) !== token) {
                        return
                    }
                    // A failed load for the current row shows the plain comment view, so the row
                    // does not end up with both text views hidden.
                    holder.setCommentMode(false)
                }
            })
    }

    private fun MessageCommentHolder.setCommentMode(useGuardianView: Boolean) {
        if (useGuardianView) {
            tvComment.visibility = View.GONE
            tvGuardianComment.visibility = View.VISIBLE
        } else {
            tvComment.visibility = View.VISIBLE
            tvGuardianComment.visibility = View.GONE
        }
    }

    private fun InterceptableCheckBox.bindCheckLimit(listener: KtvCallback) {
        this.setOnCheckLimitListener(object : InterceptableCheckBox.OnCheckLimitListener{
            override fun canCheck(checked: Boolean): Boolean {
                // canCheck returns the callback's verdict from onToggle, and a refusal also shows
                // the report limit toast.
                val accept = listener.onToggle(checked)
                if (!accept) {
                    ToastUtils.show(R.string.report_limit_notice)
                }
                return accept
            }
        })
    }


    private fun bindSelection(view: View, box: InterceptableCheckBox, model: MessageCommentModel, listener: KtvCallback) {
        // The row's tag holds the current model, so the check listener acts on whichever model the
        // row holds when the listener fires.
        view.setTag(R.id.key_model, model)
        // The listener is detached before isChecked is set, so restoring a recycled row's state
        // does not call onSelect or change the model.
        box.setOnCheckedChangeListener(null)
        if (model.selected) {
            view.alpha = 1f
            box.isChecked = true
        } else {
            box.isChecked = false
            // Unselected items are dimmed once no more can be selected.
            val allow = listener.onToggle(true)
            if (allow) {
                view.alpha = 1f
            } else {
                view.alpha = 0.5f
            }
        }
        // On a change, the model's selected flag follows the box, the box is set again from the
        // flag, and onSelect receives the model. With a null tag nothing happens.
        box.setOnCheckedChangeListener { _, isChecked ->
            val tag = view.getTag(R.id.key_model)
            if (tag != null) {
                (tag as MessageCommentModel).apply {
                    this.selected = isChecked
                    box.isChecked = this.selected
                    listener.onSelect(this)
                }
            }
        }
    }

    class MessageCommentModel {
        @JvmField
        var comment: MessageCommentBean? = null

        @JvmField
        var selected: Boolean = false
    }

    class MessageCommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: ViewGroup by bindView(R.id.root_view)
        val civAvatar: BadgeAvatarView by bindView(R.id.civ_avatar)
        val tvName: LinearGradientTextView by bindView(R.id.tv_name)
        val tvComment: ReadMoreTextView by bindView(R.id.tv_comment)
        val tvGuardianComment: TextView by bindView(R.id.tv_guardian_comment)
        val tailLightView: TailLightView by bindView(R.id.tail_light_view)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }
}
