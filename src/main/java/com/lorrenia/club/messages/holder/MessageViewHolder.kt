/*
 * Holds one message row's avatar, text and time views and fills them from a ClubMessageBean.
 * bindMessage builds the text from the message content, formats the creation time, then loads the
 * profile picture through the Glide wrapper into a circular, cross-faded avatar.
 */
package com.lorrenia.club.messages.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.club.bean.ClubMessageBean
import com.lorrenia.club.messages.formatMessageStart
import com.lorrenia.club.messages.formatMessageTime
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.online.util.CircleTransformation

class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar: ImageView by bindView(R.id.messages_item_image)
    val content: TextView by bindView(R.id.messages_item_subtitle)
    val createTime: TextView by bindView(R.id.messages_item_time)

    fun bindMessage(messageBean: ClubMessageBean) {
        // Without a start time the content is shown as it is; otherwise the formatted start string
        // is appended directly after it, with no separator added here.
        if (messageBean.startOn == null) {
            content.text = messageBean.content
        } else {
            val startStr = formatMessageStart(content.context, messageBean.startOn)
            content.text = messageBean.content + startStr
        }
        createTime.text = formatMessageTime(createTime.context, messageBean.createdOn)

        loadAvatarImage(avatar, messageBean.profilePic)


    }

    /**
     * A null URL is passed as an empty string. Placeholder and error drawable are both the default
     * avatar, so a failed load leaves that image in place. The picture is center-cropped first,
     * then given the circle transformation with a 17dp value.
     */
    private fun loadAvatarImage(iv: ImageView, url: String?) {
        GlideImageLoader.with(iv.context).load(url
                ?: "").placeholder(com.lorrenia.live.R.drawable.common_user_avatar_default).error(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), CircleTransformation(ResourceUtils.dpToPx(17)))
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(iv)
    }
}
