package com.lorrenia.quasato.general.bean

/** The songs added to or deleted from a room's list (ApiService.addRoomSongs/deleteRoomSongs); no caller builds one yet. */
class RoomEditSongBean
