package com.lorrenia.club.room.bean

/**
 * The room just created, as handed to CreateRoomView.onRoomCreated.
 */
class ClubCreateRoomBean {
    var topic: String = ""
    var roomType: String? = null
    var userId: Int = 0
    var roomId: String? = null
}
