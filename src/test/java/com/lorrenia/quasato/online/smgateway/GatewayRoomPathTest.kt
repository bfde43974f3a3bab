package com.lorrenia.quasato.online.smgateway

import android.os.Looper
import com.lorrenia.framework.App
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.gateway.GatewayStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The room screen's gateway path: BubbleUsageStore opens KtvRoomServer on the stand-in, which joins after login; a seat is taken. */
@RunWith(RobolectricTestRunner::class)
class GatewayRoomPathTest {
    private val server = GatewayStubServer().start()

    @After
    fun tearDown() {
        BubbleUsageStore.release()
        server.stop()
        UserPrefs.currentUserId = null // logged out again for the tests that follow in this JVM
        UserPrefs.oauthToken = ""
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun seatRequestChangesGatewayStateAndPushReachesTheRoomAsItsEventCode() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        val events = mutableListOf<Pair<Int, Any?>>()
        BubbleUsageStore.setListener(object : PartyRoomEventListener {
            override fun onEvent(code: Int, obj: Any?) { events += code to obj }
            override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) {}
            override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) {}
        })
        fun event(code: Int) = events.lastOrNull { it.first == code }?.second
        val (host, port) = server.address().split(":")
        val room = RoomBean().apply { id = 7; gateway = RoomBean.Gateway(host, port.toInt()) }

        BubbleUsageStore.open(room)
        // logged in (700001), the room's stream details (700008), then the store joins the room
        waitUntil { event(700010) != null }
        assertTrue(events.indexOfFirst { it.first == 700001 } < events.indexOfFirst { it.first == 700008 })
        assertEquals("room-7-1001", (event(700010) as JoinRoomRes).token)
        assertTrue(BubbleUsageStore.isRoomConnected())

        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { event(720003) != null && event(720101) != null }
        assertEquals(1001L, server.room(7L).seats[101]!!.userId)
        val change = event(720101) as IncrSyncRoomSeatChange
        assertEquals(101, change.seatId)
        assertEquals(1, change.type)
        assertEquals(1001L, change.seats.first { it.seatId == 101 }.userId)

        // the seat is taken now: the gateway's error code reaches the room as 720004
        BubbleUsageStore.joinSeat(101, 0)
        waitUntil { event(720004) != null }
        assertEquals(102101, (event(720004) as android.os.Message).what)
    }
}
