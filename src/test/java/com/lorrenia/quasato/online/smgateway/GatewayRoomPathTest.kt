package com.lorrenia.quasato.online.smgateway

import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room screen's gateway path: BubbleUsageStore opens KtvRoomServer on the stand-in, which joins after login; a seat is taken. */
@RunWith(RobolectricTestRunner::class)
class GatewayRoomPathTest {
    private val room = GatewayStandInRoom()
    private val server = room.server

    @After
    fun tearDown() = room.close()

    private fun event(code: Int) = room.event(code)

    private fun waitUntil(done: () -> Boolean) = room.waitUntil(done)

    @Test
    fun seatRequestChangesGatewayStateAndPushReachesTheRoomAsItsEventCode() {
        // logged in (700001), the room's stream details (700008), then the store joins the room
        room.enter()
        val events = room.events
        assertTrue(events.indexOfFirst { it.first == 700001 } < events.indexOfFirst { it.first == 700008 })
        assertEquals("room-7-1001", (event(700010) as JoinRoomRes).token)
        assertTrue(BubbleUsageStore.isRoomConnected())
        // the room store asks for the room's seats on the join
        waitUntil { BubbleUsageStore.roomData().getSeatItems()?.size == 9 }

        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { event(720003) != null && event(720101) != null }
        assertEquals(1001L, server.room(7L).seats[101]!!.userId)
        val change = event(720101) as IncrSyncRoomSeatChange
        assertEquals(101, change.seatId)
        assertEquals(1, change.type)
        assertEquals(1001L, change.seats.first { it.seatId == 101 }.userId)
        assertEquals(1001L, BubbleUsageStore.roomData().getSeatItems()!!.first { it.seatId == 101 }.userId)

        // the seat is taken now: the gateway's error code reaches the room as 720004
        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { event(720004) != null }
        assertEquals(102101, (event(720004) as android.os.Message).what)
    }
}
