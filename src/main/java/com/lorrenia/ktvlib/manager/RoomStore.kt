package com.lorrenia.ktvlib.manager

import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

/** The state of the party room the user is in: the room, its seats and its counters. */
class RoomStore {
    var room: RoomBean? = null
    var roomExtra: RoomExtraBean? = null
    var turntableLog: RoomLog? = null
    var seatMode: Int = 0
    var isLoggedOut: Boolean = false
    var giftCoins: Long = 0L
        private set
    val logParams: MutableMap<String, Any> = HashMap()
    private var seats: List<SeatItem>? = null

    fun setSeats(list: List<SeatItem>?) {
        seats = list
    }

    fun seatList(): List<SeatItem>? = seats

    /** The seat mode of the last seat list: its number of seats. */
    fun lastSeatTag(): Int = seats?.size ?: seatMode

    fun isSeatOpen(): Boolean = !seats.isNullOrEmpty()

    fun addGiftCoins(coins: Long) {
        giftCoins += coins
    }

    fun clear() {
        room = null
        roomExtra = null
        turntableLog = null
        seats = null
        seatMode = 0
        giftCoins = 0L
        isLoggedOut = false
        logParams.clear()
    }
}

/** Where the user came from into the room, for the room's analytics. */
class RoomLog(val logSession: LogSession?, val logRecord: RoomLogRecord?)

class RoomLogRecord(val page: String, @get:JvmName("sourceValue") val source: String) {
    fun getSource(): String = source
}

/** Keys that every analytics event of one room visit carries. */
class LogSession(private val values: Map<String, Any>) {
    fun attach(params: MutableMap<String, Any>) {
        params.putAll(values)
    }
}
