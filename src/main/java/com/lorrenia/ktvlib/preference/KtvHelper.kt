package com.lorrenia.ktvlib.preference

import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.ktvlib.handler.RoomMessageHandler
import com.lorrenia.ktvlib.log.PartyRoomEnterInfo
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.user.UserManager

/**
 * The user's session in the party room: the room entered, how it was entered, the song chosen for
 * it, its guardian and the handler of its messages.
 */
class KtvHelper {
    private var room: RoomBean? = null
    var enterInfo: PartyRoomEnterInfo? = null
        private set
    var media: SMMediaBean? = null
        private set
    var playPosition = 0L
        private set
    var logRecord: LogRecordBean? = null
        private set
    var guardian: GuardianBean? = null
    var messageListener: RoomMessageHandler? = null

    fun getRoom(): RoomBean? = room

    /** The room the voice engine is set up for: the entered room. */
    fun getEngine(): RoomBean? = room

    fun enterRoom(bean: RoomBean, info: PartyRoomEnterInfo) {
        if (room?.id != bean.id) {
            media = null
            playPosition = 0L
            guardian = null
        }
        room = bean
        enterInfo = info
    }

    fun exitRoom() {
        room = null
        enterInfo = null
        media = null
        playPosition = 0L
        guardian = null
        messageListener = null
    }

    fun setPlayPosition(position: Long) {
        playPosition = position
    }

    fun setMedia(bean: SMMediaBean?) {
        media = bean
    }

    fun setLogRecord(bean: LogRecordBean?) {
        logRecord = bean
    }

    /** Whether the user holds a seat of the room. */
    fun isOnSeat(): Boolean {
        val uid = UserManager.instance.userId?.toLongOrNull() ?: return false
        return BubbleUsageStoreHolder.store.seatList()?.any { it.userId == uid } == true
    }
}
