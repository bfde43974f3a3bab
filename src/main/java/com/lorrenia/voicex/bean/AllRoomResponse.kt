package com.lorrenia.voicex.bean

/** The room tabs answered by /ktv/room/all. */
class AllRoomResponse {
    var roomLabelList: List<RoomLabelBean>? = null
}
