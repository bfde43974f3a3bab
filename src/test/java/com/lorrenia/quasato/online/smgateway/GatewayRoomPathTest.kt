package com.lorrenia.quasato.online.smgateway

import android.os.Looper
import com.lorrenia.framework.App
import com.lorrenia.framework.smgateway.GatewayCommands
import com.lorrenia.framework.smgateway.GatewaySession
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.multichat.JoinSeatRes
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.callback.ResponseCallback
import com.lorrenia.quasato.online.smgateway.request.BaseRoomRequests
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager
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

@RunWith(RobolectricTestRunner::class)
class GatewayRoomPathTest {
    private val server = GatewayStubServer().start()

    @After
    fun tearDown() {
        GatewaySessionManager.instance.closeSession()
        server.stop()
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
    fun seatRequestChangesGatewayStateAndPushReachesTheRoom() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        val pushes = mutableListOf<IncrSyncRoomSeatChange>()
        var loggedIn = false
        val listener = object : GatewaySession.Listener {
            override fun onLoginStart() {}
            override fun onLoginSucceed() { loggedIn = true }
            override fun onLoginFailed(status: Int, msg: String?) {}
            override fun onLogout(status: Int, msg: String?) {}
            override fun onPush(type: Int, body: ByteArray) {
                if (type == GatewayCommands.PUSH_SEAT_CHANGE) pushes.add(IncrSyncRoomSeatChange(body))
            }
        }
        val (host, port) = server.address().split(":")
        GatewaySessionManager.instance.openSession(host, port.toInt(), "default", false, listener)
        waitUntil { loggedIn }

        val requests = object : BaseRoomRequests() {
            override fun getRoomType() = 0
        }
        var joined: JoinRoomRes? = null
        requests.joinRoom(7L, "", "", object : ResponseCallback<JoinRoomRes>() {
            override fun onSuccess(result: JoinRoomRes) { joined = result }
        })
        waitUntil { joined != null }
        assertEquals("room-7-1001", joined!!.token)

        var seat: JoinSeatRes? = null
        requests.joinSeat(101, 0, object : ResponseCallback<JoinSeatRes>() {
            override fun onSuccess(result: JoinSeatRes) { seat = result }
        })
        waitUntil { seat != null && pushes.isNotEmpty() }
        assertEquals(1001L, server.room(7L).seats[101]!!.userId)
        val change = pushes.last()
        assertEquals(101, change.seatId)
        assertEquals(1, change.type)
        assertEquals(1001L, change.seats.first { it.seatId == 101 }.userId)

        // the seat is taken now: the gateway's error code reaches onFailure
        var failure = 0
        requests.joinSeat(101, 0, object : ResponseCallback<JoinSeatRes>() {
            override fun onSuccess(result: JoinSeatRes) {}
            override fun onFailure(retCode: Int, msg: String?) { failure = retCode }
        })
        waitUntil { failure != 0 }
        assertEquals(102101, failure)
    }
}
