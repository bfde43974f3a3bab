package com.lorrenia.ktvlib.listener

/**
 * What keeps a party room alive outside its screen (the voice stream, the mini window). close()
 * ends it; by default that is release().
 */
interface PartyRoomListener {
    fun release()

    fun close() = release()
}
