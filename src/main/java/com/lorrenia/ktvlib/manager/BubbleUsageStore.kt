package com.lorrenia.ktvlib.manager

import android.os.SystemClock
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.preference.KtvHelper
import com.lorrenia.ktvlib.preference.PartyTimingStats
import com.lorrenia.ktvlib.room.KtvRoomServer
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.response.CloseRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetRoomUserListRes
import com.lorrenia.quasato.online.smgateway.bean.response.HandsUpRes
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.bean.response.SetAdminRes
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest
import com.lorrenia.quasato.online.smgateway.callback.GatewayListener
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable

/**
 * The party room's gateway session as the room screens use it: one KtvRoomServer for the room in
 * BubbleUsageStoreHolder, whose event codes go to the one listener set (the room screen's
 * KtvHandler, or the mini window), and the room's requests as calls and Observables.
 */
object BubbleUsageStore : GatewayListener {
    private var server: KtvRoomServer? = null
    private var listener: PartyRoomEventListener? = null
    private var joined = false
    private var openRoomId = 0L

    @JvmStatic
    fun getInstance(): BubbleUsageStore = this

    /** The room session of the room the user is in. */
    @JvmStatic
    fun get(): KtvHelper = BubbleUsageStoreHolder.getHelper()

    fun getSession(): KtvHelper = get()

    fun getListener(): PartyRoomEventListener? = listener

    fun setListener(l: PartyRoomEventListener?) {
        listener = l
    }

    fun attach(handler: KtvHandler?) {
        listener = handler
    }

    /** Opens the room's gateway session, or joins the room again on the open one. */
    fun open(room: RoomBean) {
        val current = server
        if (current != null && openRoomId == room.id) {
            current.joinRoom()
            return
        }
        current?.release()
        joined = false
        openRoomId = room.id
        server = KtvRoomServer(room.id).also {
            it.setListener(this)
            it.connect(room)
        }
    }

    fun reconnect() {
        val s = server ?: return
        joined = false
        s.restart()
        s.setListener(this)
    }

    fun release() {
        server?.release()
        server = null
        joined = false
        openRoomId = 0L
        BubbleUsageStoreHolder.store.clear()
        get().exitRoom()
    }

    override fun onEvent(code: Int, obj: Any?) {
        when (code) {
            // the room's stream details came after login: the room is joined next
            700008 -> {
                PartyTimingStats.joinStartTime = SystemClock.elapsedRealtime()
                server?.joinRoom()
            }
            // joined: the room's seats are asked for; each seat push carries them as they are now
            700010 -> { joined = true; server?.fetchSeats() }
            700006, 700007, 700100 -> joined = false
            720001 -> (obj as? GetSeatRes)?.let { BubbleUsageStoreHolder.store.setSeats(it.seatItems) }
            720101 -> (obj as? IncrSyncRoomSeatChange)?.let { BubbleUsageStoreHolder.store.setSeats(it.seats) }
        }
        listener?.onEvent(code, obj)
    }

    fun isRoomConnected(): Boolean = server != null && joined

    fun isInChannel(): Boolean = joined

    fun isInRoom(): Boolean = server != null && BubbleUsageStoreHolder.store.room != null

    fun getCurrentRoom(): RoomBean? = BubbleUsageStoreHolder.store.room

    fun getRoomHolder(): RoomData = RoomData

    fun roomData(): RoomData = RoomData

    fun getTurntableLog(): RoomLog? = BubbleUsageStoreHolder.store.turntableLog

    /** Whether the user of that id holds a seat of the room. */
    fun hasUser(uid: String?): Boolean =
        uid != null && roomData().getSeatItems()?.any { it.userId.toString() == uid } == true

    fun getErrorMessage(code: Int): String = when (code) {
        102350 -> ResourceUtils.getString(R.string.room_join_seat_reached_limit_tips)
        else -> ResourceUtils.getString(R.string.party_request_failed)
    }

    private fun myUid(): Long = UserManager.instance.userId?.toLongOrNull() ?: 0L

    fun joinRoom() {
        server?.joinRoom()
    }

    /** Leaves the room: the seat first when the user holds one, then the room itself. */
    fun leave() {
        val s = server ?: return
        roomData().getSeatItems()?.firstOrNull { it.userId == myUid() }?.let { s.quitSeat(it.seatId) }
        s.leaveRoom()
        joined = false
    }

    fun fetchSeats() {
        server?.fetchSeats()
    }

    fun refreshUsers(roomId: Long) {
        server?.getRoomUserListRx(roomId)?.subscribe({}, {})
    }

    fun joinSeat(index: Int, seatType: Int) {
        server?.joinSeat(index, seatType)
    }

    fun leaveSeat(index: Int) {
        server?.quitSeat(index)
    }

    /** State 0 moves the user off the seat into the audience. */
    fun setSeatStatus(state: Int) {
        if (state == 0) {
            roomData().getSeatItems()?.firstOrNull { it.userId == myUid() }?.let { leaveSeat(it.seatId) }
        }
    }

    /** Sets the mic state of a seat: 1 muted, 0 open. */
    fun setSpeakerMute(seatId: Int, state: Int, uid: Long) {
        server?.updateSeatState(seatId, state, uid)
    }

    /** Sets the mic state of the user's own seat. */
    fun setMute(seatId: Int, state: Int) {
        val mine = roomData().getSeatItems()?.firstOrNull { it.userId == myUid() }
        server?.updateSeatState(mine?.seatId ?: seatId, state, myUid())
    }

    fun moveToAudience(seatId: Int, uid: Long) = kickUserFromSeat(seatId, uid)

    fun kickUserFromSeat(seatId: Int, uid: Long) {
        server?.kickFromSeat(seatId, uid)
    }

    fun inviteUserToSeat(seat: SeatItem, uid: Long) {
        server?.pullUpToSeat(seat, uid)
    }

    fun inviteUser(seat: SeatItem, uid: Long) = inviteUserToSeat(seat, uid)

    /** Puts the user, seated or in the audience, out of the room; the gateway frees a seat the user held. */
    fun kickUserFromRoom(uid: String) {
        uid.toLongOrNull()?.let { server?.client?.kickRoomUser(it, null) }
    }

    fun kickUser(uid: String) = kickUserFromRoom(uid)

    private fun <T> gateway(block: (KtvRoomServer) -> Observable<T>): Observable<T> =
        server?.let(block) ?: Observable.error(IllegalStateException("not in a room"))

    fun closeRoom(roomId: Long): Observable<CloseRoomRes> = gateway { it.closeRoomRx(roomId) }

    fun setAdmin(uid: Long, roomId: Long): Observable<SetAdminRes> = gateway { it.setAdminRx(roomId, uid) }

    fun handsUp(roomId: Long): Observable<HandsUpRes> = gateway { it.raiseHandRx(roomId) }

    fun getHandsUpList(roomId: Long): Observable<GetHandsUpListRes> = gateway { it.getHandsUpListRx(roomId) }

    fun getRoomUserList(roomId: Long): Observable<GetRoomUserListRes> = gateway { it.getRoomUserListRx(roomId) }

    fun getRoomUsers(roomId: Long): Observable<GetRoomUserListRes> = getRoomUserList(roomId)

    fun createTurntable(request: CreateTurntableRequest): Observable<SMGatewayResponse<*>> =
        gateway { s -> s.createTurntableRx(request).map { it as SMGatewayResponse<*> } }

    /** The room the user is in and its seats, as the gateway last gave them. */
    object RoomData {
        fun currentRoom(): RoomBean? = BubbleUsageStoreHolder.store.room

        fun getRoom(): RoomBean? = currentRoom()

        fun getSeatItems(): List<SeatItem>? = BubbleUsageStoreHolder.store.seatList()

        fun currentRoomExtra(): RoomExtraBean? = BubbleUsageStoreHolder.store.roomExtra
    }
}
