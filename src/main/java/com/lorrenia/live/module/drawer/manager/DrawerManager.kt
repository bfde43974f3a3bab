package com.lorrenia.live.module.drawer.manager

/** Keeps which room the drawer's entries are for. */
class DrawerManager private constructor() {
    var roomId: Long = 0
        private set

    fun setRoomId(roomId: Long) {
        this.roomId = roomId
    }

    companion object {
        private val INSTANCE = DrawerManager()

        @JvmStatic
        fun getInstance(): DrawerManager = INSTANCE
    }
}
