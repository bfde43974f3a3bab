package com.lorrenia.quasato.ktv.bean

/** The room's announcement text, as the room's broadcast carries it. */
class PartyRoomAnnouncement {
    @JvmField
    var notice: String? = null
}
