package com.lorrenia.quasato.online.smgateway

import android.os.Looper
import com.lorrenia.framework.App
import com.lorrenia.framework.smgateway.GatewayCommands
import com.lorrenia.framework.smgateway.GatewaySession
import com.lorrenia.framework.smgateway.SocketConfig
import com.lorrenia.framework.smgateway.proto.request.JoinRoomRequest
import com.lorrenia.framework.smgateway.proto.request.JoinSeatRequest
import com.lorrenia.framework.smgateway.proto.request.LoginRequest
import com.lorrenia.framework.smgateway.protocol.RequestProtocol
import com.lorrenia.framework.smgateway.protocol.SocketPacket
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.request.RoomCommands
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.gateway.GatewayStubServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.Socket

/** User [uid] logs in on a connection of its own, as another phone would, joins [roomId] (and takes [seatId]); close the socket to go. */
fun GatewayStubServer.visit(roomId: Long, uid: Long, seatId: Int? = null): Socket {
    val socket = Socket("127.0.0.1", address().substringAfter(':').toInt())
    fun send(type: Int, body: ByteArray) {
        val request = RequestProtocol().also { it.id = uid; it.type = type; it.body = body; it.bodyLength = body.size }
        request.checksum = request.computeChecksum()
        val frame = request.encode()
        socket.getOutputStream().write(SocketPacket.empty().also { it.messageType = GatewayCommands.PACKET_REQUEST; it.body = frame; it.bodyLength = frame.size }.toBytes())
    }
    send(GatewayCommands.LOGIN, LoginRequest.newBuilder().setUid(uid).setToken("token").build().toByteArray())
    send(RoomCommands.JOIN_ROOM, JoinRoomRequest.newBuilder().setRoomId(roomId).build().toByteArray())
    if (seatId != null) send(RoomCommands.JOIN_SEAT, JoinSeatRequest.newBuilder().setSeatId(seatId).build().toByteArray())
    return socket
}

/**
 * A room on a gateway stand-in of its own, entered as user 1001 through the room store as the room screen
 * does; [events] holds the room's event codes as they came. [close] leaves and stops the stand-in.
 */
class GatewayStandInRoom(val roomId: Long = 7) {
    val server = GatewayStubServer().start()
    val events = mutableListOf<Pair<Int, Any?>>()
    private val guests = mutableListOf<GatewaySession>()

    /** The payload of the last event of [code], or null. */
    fun event(code: Int): Any? = events.lastOrNull { it.first == code }?.second

    /** Opens the room and waits until the store has joined it (700010). */
    fun enter(): GatewayStandInRoom {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        BubbleUsageStore.setListener(object : PartyRoomEventListener {
            override fun onEvent(code: Int, obj: Any?) { events += code to obj }
            override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) {}
            override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) {}
        })
        val (host, port) = server.address().split(":")
        BubbleUsageStore.open(RoomBean().apply { id = roomId; gateway = RoomBean.Gateway(host, port.toInt()) })
        waitUntil { event(700010) != null }
        return this
    }

    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Another device: user [uid] joins the room on a gateway session of its own; returns the room message types pushed to it. */
    fun guest(uid: Long): List<Int> {
        val pushed = mutableListOf<Int>()
        val (host, port) = server.address().split(":")
        val session = GatewaySession(SocketConfig(host, port.toInt()), uid, "token", "default", false)
        session.addListener(object : GatewaySession.Listener {
            override fun onLoginStart() {}
            override fun onLoginSucceed() {}
            override fun onLoginFailed(status: Int, msg: String?) {}
            override fun onLogout(status: Int, msg: String?) {}
            override fun onPush(type: Int, body: ByteArray) {
                if (type == GatewayCommands.PUSH_ROOM_MESSAGE) pushed += RoomMessageCommand(body).type
            }
        })
        guests += session.also { it.open() }
        waitUntil { session.isLoggedIn }
        session.send(RoomCommands.JOIN_ROOM, JoinRoomRequest.newBuilder().setRoomId(roomId).build().toByteArray(), null)
        waitUntil { pushed.isNotEmpty() }
        return pushed
    }

    /** Sends a request of [uid]'s session (its reply is not waited for). */
    fun send(uid: Long, command: Int, body: com.google.protobuf.MessageLite) =
        guests.first { it.uid == uid }.send(command, body.toByteArray(), null)

    fun close() {
        guests.forEach { it.close() }
        BubbleUsageStore.release()
        server.stop()
        UserPrefs.currentUserId = null // logged out again for the tests that follow in this JVM
        UserPrefs.oauthToken = ""
    }
}
