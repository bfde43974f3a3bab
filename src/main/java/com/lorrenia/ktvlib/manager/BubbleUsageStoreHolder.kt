package com.lorrenia.ktvlib.manager

import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.preference.KtvHelper
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * Holds the party room the user is in beyond any one screen: its state, its session and the
 * listener its events go to. The gateway connection itself is BubbleUsageStore's.
 */
object BubbleUsageStoreHolder {
    @get:JvmName("storeValue")
    val store = RoomStore()

    private val helper = KtvHelper()

    @JvmStatic
    fun getHelper(): KtvHelper = helper

    @JvmStatic
    fun getStore(): RoomStore = store

    @JvmStatic
    fun getCurrentRoom(): RoomBean? = store.room

    @JvmStatic
    fun isActive(): Boolean = store.room != null && BubbleUsageStore.isRoomConnected()

    /** A room is ready once it is set and its gateway session has joined it. */
    @JvmStatic
    fun isRoomReady(): Boolean = store.room != null && BubbleUsageStore.isInChannel()

    @JvmStatic
    fun setRoom(room: RoomBean) {
        if (store.room?.id != room.id) {
            store.clear()
        }
        store.room = room
    }

    @JvmStatic
    fun getListener(): PartyRoomEventListener? = BubbleUsageStore.getListener()

    @JvmStatic
    fun setListener(listener: PartyRoomEventListener?) = BubbleUsageStore.setListener(listener)

    /** Connects to the room's gateway, or joins again when already connected. */
    @JvmStatic
    fun refresh() {
        store.room?.let { BubbleUsageStore.open(it) }
    }

    @JvmStatic
    fun reconnect() = BubbleUsageStore.reconnect()

    /** Asks the gateway for the room's users again. */
    @JvmStatic
    fun refreshUser() {
        store.room?.let { BubbleUsageStore.refreshUsers(it.id) }
    }

    @JvmStatic
    fun resetSeats() {
        store.setSeats(null)
        BubbleUsageStore.fetchSeats()
    }

    /** Leaves the room's gateway session and forgets the room. */
    @JvmStatic
    fun reset() {
        BubbleUsageStore.release()
    }

    @JvmStatic
    fun release() = reset()
}
