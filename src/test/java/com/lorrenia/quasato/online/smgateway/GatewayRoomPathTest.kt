/*
 * Drives the room through GatewayStandInRoom, which owns a gateway server, records each event code
 * the room receives with its payload, and is closed after each test. Each test first calls enter,
 * then acts through BubbleUsageStore or GatewayRoomRequests. Replies and pushes arrive
 * asynchronously, so every check waits on an event code, the server's room state or the store's
 * seat list. The cases cover taking a seat twice, seat songs and the singing row, the song queue,
 * raised hands and muting a seat.
 */
package com.lorrenia.quasato.online.smgateway

import com.lorrenia.framework.smgateway.proto.request.HandsUpRequest
import com.lorrenia.ktvlib.adapter.SingControllerComponent
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.callback.ResponseCallback
import com.lorrenia.quasato.online.smgateway.request.GatewayRoomRequests
import com.lorrenia.quasato.online.smgateway.request.RoomCommands
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The room screen's gateway path: BubbleUsageStore opens KtvRoomServer on the stand-in, which joins after login; a seat is taken. */
@RunWith(RobolectricTestRunner::class)
class GatewayRoomPathTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own room and server.
     */
    private val room = GatewayStandInRoom()
    private val server = room.server

    @After
    fun tearDown() = room.close()

    /**
     * The payload recorded for an event code, or null until one arrives.
     */
    private fun event(code: Int) = room.event(code)

    private fun waitUntil(done: () -> Boolean) = room.waitUntil(done)

    @Test
    fun seatRequestChangesGatewayStateAndPushReachesTheRoomAsItsEventCode() {
        // logged in (700001), the room's stream details (700008), then the store joins the room
        room.enter()
        val events = room.events
        // Compares first occurrences, so it checks order, not how often each code came.
        assertTrue(events.indexOfFirst { it.first == 700001 } < events.indexOfFirst { it.first == 700008 })
        assertEquals("room-7-1001", (event(700010) as JoinRoomRes).token)
        assertTrue(BubbleUsageStore.isRoomConnected())
        // the room store asks for the room's seats on the join
        waitUntil { BubbleUsageStore.roomData().getSeatItems()?.size == 9 }

        // Asks for seat 101; the server should then record user 1001, the user the join was made
        // as.
        BubbleUsageStore.joinSeat(101, 0)
        // Waits for both the reply code and the seat-change push before any state is read.
        waitUntil { event(720003) != null && event(720101) != null }
        assertEquals(1001L, server.room(7L).seats[101]!!.userId)
        val change = event(720101) as IncrSyncRoomSeatChange
        assertEquals(101, change.seatId)
        assertEquals(1, change.type)
        assertEquals(1001L, change.seats.first { it.seatId == 101 }.userId)
        // The store's own seat list must have applied the push, not only the server.
        assertEquals(1001L, BubbleUsageStore.roomData().getSeatItems()!!.first { it.seatId == 101 }.userId)

        // the seat is taken now: the gateway's error code reaches the room as 720004
        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { event(720004) != null }
        // The Message's what carries the gateway's own error code, 102101, while the room sees
        // 720004.
        assertEquals(102101, (event(720004) as android.os.Message).what)
    }

    /** Sends a room request through the app's request builder and waits for its reply. */
    private fun <T : SMGatewayResponse<*>> ask(request: (ResponseCallback<T>) -> Unit): T {
        // Only onSuccess is overridden, so only a successful reply ends the wait.
        var reply: T? = null
        request(object : ResponseCallback<T>() { override fun onSuccess(result: T) { reply = result } })
        waitUntil { reply != null }
        return reply!!
    }

    @Test
    fun seatSongsAndSeatUsersAreKeptAndTheSingingSongIsTheOneThatRuns() {
        room.enter()
        val client = GatewayRoomRequests.getInstance()
        for (name in listOf("Moon River", "Blue Moon")) {
            // The song id is the name's length: 10 for the first name and 9 for the second, so the
            // two ids differ.
            client.addSeatSong(SeatSongItem().apply { seatId = 101; userId = 1001; userName = "host"; songId = name.length.toLong(); songName = name }, null)
        }
        // One seat-song push per added song.
        waitUntil { room.events.count { it.first == 720102 } == 2 }
        val listed = ask<SeatGetSongListRes> { client.getSeatSongList(it) }.seatSongInfo!!.seatSongItems
        assertEquals(listOf("Moon River", "Blue Moon"), listed.map { it.songName })

        // the seat's first song is sung: its wave bar runs (SingControllerComponent's singing code), the next one waits
        client.playSeatSong(101, null)
        // Waits until the newest seat-song push reports op 2 after the play request.
        waitUntil { (event(720102) as IncrSyncRoomSeatSong).seatSongMsg!!.op == 2 }
        val songs = ask<SeatGetSongListRes> { client.getSeatSongList(it) }.seatSongInfo!!.seatSongItems
        // Reads Model(item, -1).singing for each listed song: the first is singing, the second is
        // not.
        assertEquals(listOf(true, false), songs.map { SingControllerComponent.Model(it, -1).singing })
        // the singing row's wave bar has room to run in
        val component = SingControllerComponent(UserInfoAdvanceFragment.GrantedPermissions(true, true, true), object : SingControllerComponent.SingControllerListener {
            override fun onSelect(singId: Int) {}
            override fun onDelete(singId: Int) {}
        })
        val row = component.getViewHolder(FrameLayout(RuntimeEnvironment.getApplication()))
        component.onBindData(row, SingControllerComponent.Model(songs[0], -1))
        // An exact width of 1080 and an unspecified height let the row take whatever height its
        // contents ask for.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertTrue(row.csmSinging.isRunning && row.csmSinging.measuredHeight > 0)

        // Puts user 2002 on seat 104; the reply is only waited for, not read.
        ask<SMGatewayResponse<*>> { client.updateSeatUser(104, 2002, it) }
        val seat = ask<GetSeatRes> { client.getRoomSetting(104, it) }.seatItems.single()
        assertEquals(104 to 2002L, seat.seatId to seat.userId)
    }

    @Test
    fun aQueuedSongReadsBackAsTyped() {
        room.enter()
        // The ampersand in the name must survive the trip to the server and back.
        GatewayRoomRequests.getInstance().joinQueue(9, 180, "Moon River & Me", 0, 0, null)
        var queue: GetQueueRes? = null
        // Each poll asks for the queue again, since the join may not be applied by the first read.
        waitUntil {
            queue = ask { GatewayRoomRequests.getInstance().getQueue(it) }
            queue!!.queueItems.isNotEmpty()
        }
        assertEquals("Moon River & Me", queue!!.queueItems.single().song_name)
    }

    @Test
    fun aRaisedHandIsToldToTheOwnerOnlyAndLeavesTheListOnceSeated() {
        room.enter() // user 1001 opened the room: its owner
        // A second connection, for user 1002, that keeps the message types it receives.
        val guest = room.guest(1002)
        room.send(1002, RoomCommands.HANDS_UP, HandsUpRequest.getDefaultInstance())
        // as? gives null for any other payload under this code, so the wait keeps polling.
        waitUntil { (event(900406) as? RoomMessageCommand)?.handsUpNotify?.userInfo?.uid == 1002L }
        // The user who raised the hand must not get the notice itself.
        assertFalse(guest.contains(RoomMessageCommand.MessageType.HANDSUP_NOTIFY))

        BubbleUsageStore.inviteUser(SeatItem(), 1002)
        // The seat item passed is blank, so any seat held by 1002 counts.
        waitUntil { server.room(7L).seats.values.any { it.userId == 1002L } }
        val hands = ask<GetHandsUpListRes> { GatewayRoomRequests.getInstance().getHandsUpList(7, it) }
        // An absent list and an empty one both count as the hand being cleared.
        assertTrue(hands.handsUpList.isNullOrEmpty())
    }

    @Test
    fun aPlainGuestMutesTheSeatItHolds() {
        val owner = server.visit(7, 2002) // 2002 opens the room: user 1001 comes in as a plain guest
        // The room may not exist yet, hence ?.; user 1001 enters only once 2002 is the owner.
        waitUntil { server.room(7L)?.ownerUid == 2002L }
        room.enter()
        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { server.room(7L).seats[101]!!.userId == 1001L }

        // Status 1 is the value passed to setMute and the value expected on the server's seat.
        BubbleUsageStore.setMute(101, 1)
        waitUntil { server.room(7L).seats[101]!!.status == 1 }
        // the seat push brings the muted state back to the room store, which the bar's mute icon shows
        waitUntil { BubbleUsageStore.roomData().getSeatItems()?.firstOrNull { it.seatId == 101 }?.seatStatus == 1 }
        // Only the owner's connection is closed here; tearDown closes the room.
        owner.close()
    }
}
