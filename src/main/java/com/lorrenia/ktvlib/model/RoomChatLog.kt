package com.lorrenia.ktvlib.model

import com.lorrenia.quasato.online.bean.MessageCommentBean
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager

/**
 * The chat lines the gateway delivered in the room the user is in, oldest first; a line from
 * another room starts a new log.
 */
object RoomChatLog {
    private var roomId = 0L
    private val lines = ArrayList<MessageCommentBean>()

    @JvmStatic
    @Synchronized
    fun add(cmd: RoomMessageCommand) {
        if (cmd.roomId != roomId) {
            lines.clear()
            roomId = cmd.roomId
        }
        lines.add(MessageCommentBean().apply {
            userBean = cmd.userInfo ?: UserInfoManager.getInstance().getUserInfo(cmd.fromUid, cmd.fromNickName)
            message = cmd.chatContent
            fromUserName = cmd.fromNickName
        })
    }

    /** The lines of the room, or none when the log is of another room. */
    @JvmStatic
    @Synchronized
    fun lines(roomId: Long): List<MessageCommentBean> = if (roomId == this.roomId) ArrayList(lines) else emptyList()
}
