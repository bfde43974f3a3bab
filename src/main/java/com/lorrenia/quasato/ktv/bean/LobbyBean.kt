package com.lorrenia.quasato.ktv.bean

/** A row of the party API's lobby and hot-room lists: the room it shows. */
class LobbyBean {
    var room: RoomBean? = null
}
