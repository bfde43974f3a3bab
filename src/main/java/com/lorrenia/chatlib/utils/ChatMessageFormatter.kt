/*
 * Stateless helpers that the chat screens use for display and navigation. They map conversation
 * types to and from the strings "chat" and "group_invite", and derive target ids and conversation
 * ids. They also format durations, build one-line previews of messages and drafts, and check voice
 * playback against the shared VoicePlayer. The last group converts user models and opens pages
 * through Router or system intents. The only state is two tag colours, read once from resources
 * when the object is first used, so ResourceUtils must be ready by then.
 */
package com.lorrenia.chatlib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannableStringBuilder
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.component.voice.VoiceComponent
import com.lorrenia.chatlib.voice.VoicePlayer
import com.lorrenia.framework.link.TextHelper
import com.lorrenia.framework.utils.ExtraSerializer
import com.lorrenia.framework.utils.HighlightUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.quasato.chatinterfacelib.ChatUserIdConverter
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.general.view.DraftContent
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Formatter
import java.util.Locale

object ChatMessageFormatter {

    /**
     * These two colours are resolved once at object initialisation and serve as the defaults for
     * createSpannable.
     */
    private val normalTextColor = ResourceUtils.getColor(R.color.tag_normal_text)
    private val pressedTextColor = ResourceUtils.getColor(R.color.tag_pressed_text)

    /**
     * Loads the class reflectively by a fixed name and returns null when that class is not on the
     * classpath.
     */
    fun getSplashActivityClass(): Class<*>? {
        var clazz : Class<*>? = null
        try {
            val name = "com.lorrenia.quasato.activity.SplashActivity"
            clazz = Class.forName(name)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return clazz
    }

    /**
     * Inverse of parseConversationType for PRIVATE and GROUP; any other type, or null, gives an
     * empty string.
     */
    fun getConversationTypeName(type: Conversation.ConversationType?): String {
        return when (type) {
            Conversation.ConversationType.PRIVATE -> "chat"
            Conversation.ConversationType.GROUP -> "group_invite"
            else -> ""
        }
    }

    /**
     * Any unknown string, including "", falls back to PRIVATE, so only "chat" and "group_invite"
     * round-trip exactly.
     */
    fun parseConversationType(type: String): Conversation.ConversationType {
        return when (type) {
            "chat" -> Conversation.ConversationType.PRIVATE
            "group_invite" -> Conversation.ConversationType.GROUP
            else -> Conversation.ConversationType.PRIVATE
        }
    }

    /**
     * For a private chat the counterpart is taken from senderUserId, and for a group from
     * targetId; a null message or any other type gives null.
     */
    fun getMessageTargetId(message: Message?): String? {
        return when (message?.conversationType) {
            Conversation.ConversationType.PRIVATE -> message.senderUserId
            Conversation.ConversationType.GROUP -> message.targetId
            else -> null
        }
    }

    /**
     * Sub-second remainders are truncated. For example, 3723500 ms gives totalSeconds 3723,
     * seconds 3, minutes 62 % 60 = 2 and hours 1, so "1:02:03". 65000 ms has no hours and gives
     * "1:05".
     */
    fun formatDuration(ms: Int): String {
        val totalSeconds = ms / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())

        formatBuilder.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * Builds the preview text shown in a conversation list, where the first matching branch wins.
     * Text and notification messages show their own text, or "" when it is null. Media and share
     * types show a bracketed localised label, and unknown types show the unsupported string.
     */
    fun getMessageText(content: MessageContent?): String {
        return when (content) {
            null -> ""
            is TextMessage -> content.content ?: ""
            is ImageMessage -> buildPhotoLabel()
            is VoiceMessage -> buildAudioLabel()
            is SharePostMessage -> buildLinkLabel()
            is InviteCollabMessage -> buildCollabLabel()
            is InformationNotificationMessage -> content.message ?: ""
            is CustomShareMessage -> buildLinkLabel()
            is PostShareMessage -> buildLinkLabel()
            else -> ResourceUtils.getString(R.string.chatlib_chatbox_unsupported)
        }
    }

    /**
     * The stored draft may be a serialized DraftContent or plain text. If deserializing throws, or
     * yields null (then !! throws and is caught), the raw text is used. An empty result returns
     * null; otherwise the highlighted "[draft]" label is followed by the unstyled content.
     */
    fun getDraftText(text: String?): CharSequence? {
        val content = try {
            val model = ExtraSerializer.getInstance().deserialize(text, DraftContent::class.java)
            model!!.content
        } catch (ignore: Exception) {
            text
        }
        if (content.isNullOrEmpty()) return null
        val drafts = "[" + ResourceUtils.getString(R.string.chatlib_draft) + "]"
        return SpannableStringBuilder(HighlightUtils
                .highlight(drafts, 0, drafts.length, R.color.chatlib_draft_color))
                .append(content)
    }

    /**
     * The result is "name:text"; when there is no user info the name part is empty, giving
     * ":text".
     */
    fun getMessageSummary(content: MessageContent?): String {
        if (content == null) return ""
        val user = content.userInfo
        val name = user?.name ?: ""
        return "$name:${getMessageText(content)}"
    }

    /**
     * These label builders append into a SpannableStringBuilder, but toString() returns plain
     * text, so no spans survive.
     */
    private fun buildPhotoLabel(): String {
        return SpannableStringBuilder("[")
            .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_photo))
            .append("]").toString()
    }

    private fun buildAudioLabel(): String {
        return SpannableStringBuilder("[")
            .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_audio))
            .append("]").toString()
    }

    private fun buildLinkLabel(): String {
        return SpannableStringBuilder("[")
            .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_link))
            .append("]").toString()
    }

    private fun buildCollabLabel(): String {
        return SpannableStringBuilder("[")
            .append(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_content_collab))
            .append("]").toString()
    }

    /**
     * A voice item counts as current when the string form of its id equals the player's playingId.
     */
    fun isCurrentVoice(model: VoiceComponent.Model): Boolean {
        val stringId = model.id.toString()
        return stringId == VoicePlayer.getInstance().playingId
    }

    /**
     * True only for the current item while the player is playing, so a current but paused item
     * gives false.
     */
    fun isVoicePlaying(model: VoiceComponent.Model): Boolean {
        return isCurrentVoice(model) && VoicePlayer.getInstance().isPlaying
    }

    /**
     * A null model gives null; otherwise the identity, follow, verification, avatar, signature and
     * stage-name fields are copied onto a new ChatUserBean.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun toChatUser(model: UserModel?): ChatUserBean? {
        model ?: return null
        return ChatUserBean().apply {
            id = model.userID
            isFollow = model.isFollowed
            imId = model.imUserID
            isVerified = model.isBlueVerify
            verifiedInfo = model.verifiedInfo
            profileImage = model.avatar
            signature = model.signature
            stageName = model.stageName
        }
    }

    fun openUserProfile(context: Context, userId: String) {
        Router.open(context, UserIdHelper.profileUrl(userId))
    }

    /**
     * Converts the IM id to an app user id with ChatUserIdConverter, then opens that user's
     * profile page rather than a chat screen.
     */
    fun openChatByImId(context: Context, imId: String) {
        openUserProfile(context, ChatUserIdConverter.toUserId(imId))
    }

    fun openRecordingUrl(context: Context, recordingId: String) {
        Router.open(context, UserIdHelper.recordingUrl(recordingId))
    }

    fun openRecordingPage(context: Context, recordingId: String) {
        Router.open(context, UserIdHelper.recordingPage(recordingId))
    }

    /**
     * Opens the system app-details settings page for this package through a "package" scheme URI;
     * no new-task flag is added, so the context is expected to be able to start activities
     * directly.
     */
    fun openAppSettings(context: Context) {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).run {
            data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(this)
        }
    }

    /**
     * Returns null when either the context or the content is null; the colours default to the
     * cached tag colours.
     */
    fun createSpannable(context: Context?, content: String?,
                        normalColor: Int = normalTextColor,
                        pressedColor: Int = pressedTextColor
    ): SpannableStringBuilder? {
        if (content == null || context == null) return null
        return TextHelper.createSpannable(content, context, normalColor, pressedColor)
    }

    /**
     * Does nothing when the context or the uri is null.
     */
    fun openUri(context: Context?, uri: Uri?) {
        if (context == null || uri == null) return
        TextHelper.openUri(context, uri)
    }

    /**
     * 获取会话的ID
     */
    fun getConversationId(conversation: Conversation?): String {
        // A null conversation gives an empty id.
        return conversation?.run {
            buildConversationId(conversationType, targetId)
        } ?: ""
    }

    /**
     * The id is the type's name followed directly by targetId, with no separator; a null type or
     * an empty targetId gives "".
     */
    fun buildConversationId(type: Conversation.ConversationType?, targetId: String): String {
        return type?.let {
            if (targetId.isNotEmpty()) {
                it.getName() + targetId
            }else{
                ""
            }
        } ?: ""
    }

    /**
     * 根据type字符串获取会话id
     */
    fun buildConversationIdFromType(type: String?, targetId: String): String {
        // A null or empty type gives "". Any other unknown string is parsed as PRIVATE, so "foo"
        // with target "7" builds the same id as "chat" with "7".
        if (type.isNullOrEmpty()) return ""
        return buildConversationId(parseConversationType(type), targetId)
    }
}
