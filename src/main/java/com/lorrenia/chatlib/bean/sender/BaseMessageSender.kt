/*
 * Builds outgoing chat messages from a sender that holds the target id, conversation type, content
 * and sender profile, all set through the protected constructors. Assigning messageContent stamps
 * the current userInfo onto it and recomputes pushContent from the content summary. createMessage
 * turns these into a Rong Message, and createMissive turns that into an ImMissive. While building,
 * setChatAvatarInfo writes the target image and notification title into the content's extra and
 * into pushData, so pushDataJson carries them only after createMessage has run.
 */
package com.lorrenia.chatlib.bean.sender

import android.net.Uri
import com.lorrenia.chatlib.RongChatHelper
import com.lorrenia.chatlib.MissiveConverter
import com.lorrenia.chatlib.group.GroupDetailCache
import com.lorrenia.chatlib.bean.SMPushData
import com.lorrenia.chatlib.bean.message.BaseMessage
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.utils.ChatMessageFormatter
import com.lorrenia.framework.utils.ExtraSerializer
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.imsdk.entity.ImMissive
import com.lorrenia.quasato.chatinterfacelib.ChatUserIdConverter
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

/**
 * 发送消息的基类
 */
open class BaseMessageSender {
    var chatType: ConversationType = ConversationType.PRIVATE
    var targetId: String? = null

    /**
     * The setter reads userInfo, so content must be assigned after userInfo; the three-argument
     * constructor keeps this order by delegating to the two-argument one first.
     */
    var messageContent: MessageContent? = null
        set(value) {
            field = value
            field?.userInfo = userInfo
            pushContent = ChatMessageFormatter.getMessageSummary(field)
        }

    var pushContent: String? = null
    var userInfo: UserInfo? = null

    var pushData: SMPushData? = null

    /**
     * Serialized again on every read; null while pushData is null.
     */
    val pushDataJson: String?
        get() = pushData?.let {
            JsonUtils.toJson(it)
        }

    protected constructor(targetId: String?, chatType: ConversationType) {
        this.targetId = targetId
        this.chatType = chatType
        this.userInfo = createUserInfo()
    }

    protected constructor(targetId: String?, chatType: ConversationType, messageContent: MessageContent?) : this(targetId, chatType) {
        this.messageContent = messageContent
    }

    /**
     * Returns null when there is no content. Each call has side effects: it rewrites the content's
     * extra, creates or updates pushData and, for private chats, marks the conversation read.
     */
    fun createMessage(): Message? {
        val content = messageContent ?: return null
        val message = Message.obtain(targetId, chatType, content)
        // Copies userInfo again, since it may have been replaced after the content was assigned.
        message.content.userInfo = this.userInfo
        val currentId = UserManager.userId
        if (currentId != null) {
            // The sender id is the converted current user id, or null when no user is logged in.
            message.setSenderUserId(ChatUserIdConverter.convert(currentId))
        } else {
            message.setSenderUserId(null)
        }

        setChatAvatarInfo(message.content)
        return message
    }

    fun createMissive(): ImMissive? {
        return createMessage()?.let { MissiveConverter.convert(it) }
    }

    /**
     * These two fields let repeated createMessage calls on the same TextMessage keep the caller's
     * own extra instead of nesting wrappers. Example: the first call sees extra "a" and stores
     * original "a" and wrapped W("a"). The second call finds W("a"), which equals the stored
     * wrapper, so it wraps "a" again rather than W("a").
     */
    private var textExtraOriginal: String? = null
    private var textExtraWrapped: String? = null

    private fun setChatAvatarInfo(content: MessageContent) {
        var imageShow = ""
        var chatTitle = ""
        // Group chats take the image and name from GroupDetailCache, or empty strings when nothing
        // is cached. Private chats use the sender's own profile.
        if (chatType != ConversationType.PRIVATE) {
            imageShow = GroupDetailCache.getInstance().getGroupDetail(targetId)?.image ?: ""
            //作为群的推送title
            chatTitle = GroupDetailCache.getInstance().getGroupDetail(targetId)?.groupName ?: ""
        } else {
            imageShow = content.userInfo?.portraitUri?.toString() ?: ""
            chatTitle = content.userInfo?.name ?: ""
            //私信发送了消息，就将聊天室置为已读
            RongChatHelper.getInstance().markRead(this.targetId)
        }

        // These custom message types hold a MessageExtra object, so its fields are set in place.
        // The Rong built-in types below take a string extra, so a new MessageExtra is serialized
        // into it instead.
        if (content is CustomShareMessage || content is PostShareMessage || content is SharePostMessage) {
            if ((content as BaseMessage).extra == null) {
                content.extra = MessageExtra()
            }
            content.extra?.targetImage = imageShow
            //自定义的分享。暂时专用来显示推送名称
            content.extra?.notificationTitle = chatTitle
        } else {
            // ImageMessage gets only the target image, and any previous extra is replaced.
            if (content is ImageMessage) {
                val extra = MessageExtra()
                extra.targetImage = imageShow
                content.extra = ExtraSerializer.getInstance().serialize(extra)
            } else if (content is InviteCollabMessage) {
                if (content.extra == null) {
                    content.extra = MessageExtra()
                }
                content.extra?.targetImage = imageShow
                //协作邀请消息。暂时专用来显示推送名称
                content.extra?.notificationTitle = chatTitle
            } else if (content is TextMessage) {
                val extra = MessageExtra()
                extra.targetImage = imageShow
                extra.notificationTitle = chatTitle
                //由于这条提示占用了私信的extra。必须保存之前的extra数据。
                if (content.extra != textExtraWrapped) textExtraOriginal = content.extra
                extra.content = textExtraOriginal
                content.extra = ExtraSerializer.getInstance().serialize(extra)
                textExtraWrapped = content.extra
            } else if (content is VoiceMessage) {
                val extra = MessageExtra()
                extra.targetImage = imageShow
                extra.notificationTitle = chatTitle
                content.extra = ExtraSerializer.getInstance().serialize(extra)
            }
        }

        // pushData is reused if already present; only its extra is overwritten on each build.
        val extra = MessageExtra()
        extra.targetImage = imageShow
        extra.notificationTitle = chatTitle
        if (pushData == null) {
            pushData = SMPushData()
        }
        pushData?.extra = extra
    }

    private fun createUserInfo(): UserInfo? {
        // Returns null when no user is logged in. The id is converted the same way as the sender
        // id in createMessage.
        return UserManager.user?.let { UserInfo(UserManager.userId?.let(ChatUserIdConverter::convert), it.stageName, Uri.parse(it.avatar)) }
    }

}
