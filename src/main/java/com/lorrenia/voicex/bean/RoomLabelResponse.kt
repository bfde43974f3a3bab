package com.lorrenia.voicex.bean

/** The room labels answered by the room-label endpoint. */
class RoomLabelResponse {
    var roomLabelList: List<RoomLabelBean>? = null
}
