package com.lorrenia.ktvlib.log

import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.model.LogRecordBean

/** How the user entered the room, for the room's analytics. */
class PartyRoomEnterInfo {
    var logFromObj: LogRecordBean? = null
    var logOfObj: LogBypassBean? = null
    var enterElapsedTime: Long = 0L
}
