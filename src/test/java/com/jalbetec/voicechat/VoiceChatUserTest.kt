/*
 * Drives a voice-chat session of user 1001 through VoiceChatUser, or through ZegoPeer directly in
 * the PK test, while a second ZegoLiveRoom instance acts as remote user 2002. The listener turns
 * every callback into a short string in events, and the assertions read that list in arrival
 * order. The main looper is advanced only by idle, so retries, speaking reports and backing-track
 * progress move exactly by the milliseconds a test asks for. enter must run first: it puts the
 * remote in the room and starts publishing before 1001 joins, so 1001 sees a streamer as it
 * enters.
 */
package com.jalbetec.voicechat

import android.os.Looper
import com.jalbetec.callback.ResultCallback
import com.jalbetec.callback.VoiceChatEventListener
import com.jalbetec.model.ExtraData
import com.jalbetec.model.LocalPreview
import com.jalbetec.peer.PeerLivePkStateListener
import com.jalbetec.peer.PeerLiveStreamerListener
import com.jalbetec.peer.zego.ZegoPeer
import com.jalbetec.model.StreamerStreamEngineParameter
import com.jalbetec.util.StreamModuleConfig
import com.zego.zegoliveroom.ZegoLiveRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A voice-chat session through ZegoPeer against the Zego stand-in, with a remote streamer in the room. */
@RunWith(RobolectricTestRunner::class)
class VoiceChatUserTest {
    /**
     * Events are kept in arrival order; lastSpeaking and the events.last checks depend on that
     * order.
     */
    private val events = ArrayList<String>()
    private val listener = object : VoiceChatEventListener {
        override fun onUserJoined(userId: String, role: Int, roomId: String) { events += "joined $userId $role $roomId" }
        override fun onLiveStop() { events += "liveStop" }
        override fun onStreamerConnected(userId: String) { events += "streamer $userId" }
        override fun onStreamerDisconnected(userId: String) { events += "streamerGone $userId" }
        override fun onFirstRemoteAudioFrame(userId: String) { events += "firstAudio $userId" }
        override fun onError(category: Int, code: Int, info: String?) { events += "error $category $code" }
        override fun onUserSpeaking(userId: String, isSpeaking: Boolean, volume: Int) { events += "speaking $userId $isSpeaking" }
        override fun onTokenWillExpire() {}
        override fun onRoleChanged(role: Int) { events += "role $role" }
        override fun onLocalMuteChanged(mute: Boolean) { events += "localMute $mute" }
        override fun onAudioEngineStarted() {}
        override fun onConnectionLost() { events += "lost" }
    }
    private lateinit var user: VoiceChatUser
    private lateinit var remote: ZegoLiveRoom

    /**
     * idleFor advances the Robolectric clock by ms and runs every task due by then; with ms = 0 it
     * runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * last throws NoSuchElementException if uid has no speaking event yet.
     */
    private fun lastSpeaking(uid: String) = events.last { it.startsWith("speaking $uid ") }

    /** Remote user 2002 publishes in room [room]; user 1001 enters it as audience. */
    private fun enter(room: String) {
        val app = RuntimeEnvironment.getApplication()
        StreamModuleConfig.getInstance().init(app)
        ZegoLiveRoom.setUser("2002", "2002")
        remote = ZegoLiveRoom()
        remote.initSDK(1L, byteArrayOf(1), null)
        remote.loginRoom(room, 2, null)
        // The remote publishes stream "2002", so entering produces "streamer 2002" and "firstAudio
        // 2002".
        remote.startPublishing("2002", "2002", 0, "Audio")
        idle()
        user = VoiceChatUser()
        val param = StreamerStreamEngineParameter()
        param.singleStreamerEngineType = "zego"
        param.extraMap["zego"] = ExtraData().apply { key = "2263407865"; payload = ByteArray(32) }
        user.setEngineParameter(param)
        user.initPeer(app, "1001")
        user.setEventListener(listener)
        // Role 3 enters as audience; the joined event carries it as "joined 1001 3 5001".
        user.enterRoom(3, room, null)
        idle()
    }

    @After
    fun leave() {
        // The PK test never creates user, so it is exited only when set; remote is set in every
        // test.
        if (::user.isInitialized) user.exitRoom()
        remote.logoutRoom()
        idle()
    }

    @Test
    fun sessionLogsInPublishesMutesChangesRoleAndPlaysBackingTrack() {
        enter("5001")
        assertTrue(events.containsAll(listOf("joined 1001 3 5001", "streamer 2002", "firstAudio 2002")))

        // Role 1 makes the user publish; as seen through remote, the room then lists only stream
        // "1001".
        user.switchRole(1)
        idle()
        assertTrue(events.contains("role 1"))
        assertEquals(listOf("1001"), ZegoLiveRoom.streamsOf("5001", remote).map { it.streamID })

        // 350 ms of clock lets the speaking reports run, so both the publishing user and the
        // remote report speaking true.
        idle(350)
        assertEquals("speaking 1001 true", lastSpeaking("1001"))
        assertEquals("speaking 2002 true", lastSpeaking("2002"))
        user.muteLocalAudio(true)
        idle(350)
        assertTrue(events.contains("localMute true"))
        // Muting turns only 1001's report to false; 2002 is left as it was.
        assertEquals("speaking 1001 false", lastSpeaking("1001"))
        user.muteLocalAudio(false)
        idle(350)
        assertEquals("speaking 1001 true", lastSpeaking("1001"))

        // A 16-byte temp file is enough for playAccompany to accept the path.
        val track = File.createTempFile("track", ".mp3").apply { writeBytes(ByteArray(16)) }
        assertTrue(user.playAccompany(track.path, ""))
        idle(1000)
        assertEquals(1, user.isAccompanyPlaying())
        // After 1000 ms of clock the position is at least 900, so it follows the advanced clock in
        // milliseconds.
        assertTrue(user.accompanyPosition >= 900)
        user.stopAccompany()
        idle()
        assertEquals(0, user.isAccompanyPlaying())

        user.switchRole(3)
        idle()
        assertTrue(events.contains("role 3"))
        // Back to role 3, publishing stops and the room has no stream from 1001.
        assertTrue(ZegoLiveRoom.streamsOf("5001", remote).isEmpty())

        user.exitRoom()
        idle()
        assertEquals("liveStop", events.last())
    }

    @Test
    fun muteRules() {
        enter("5002")
        user.switchRole(1)
        idle()
        val engine = ZegoLiveRoom.current()

        user.muteLocalAudio(true)
        // A second mute with the same value is ignored: the count of "localMute true" stays 1.
        user.muteLocalAudio(true)
        assertEquals(1, events.count { it == "localMute true" })
        // Muting sets the capture level to 0, and unmuting sets it back to 100.
        assertEquals(0f, engine.captureLevel())
        user.muteLocalAudio(false)
        assertEquals(100f, engine.captureLevel())

        // setVoiceMute takes 1 or 0 and acts on the same capture level as muteLocalAudio.
        user.setVoiceMute(1)
        assertTrue(user.isVoiceMuted)
        assertEquals(0f, engine.captureLevel())
        user.setVoiceMute(0)
        assertEquals(100f, engine.captureLevel())

        // own uid is never muted as a remote user; a remote mute lasts until that user leaves
        user.muteRemoteAudio("1001", true)
        // Muting the user's own uid as a remote user leaves the capture level at 100.
        assertEquals(100f, engine.captureLevel())
        user.muteRemoteAudio("2002", true)
        assertEquals(0f, engine.playLevel("2002"))
        // Stopping and restarting the remote publish makes 2002 leave and come back, and its play
        // level returns to 100.
        remote.stopPublishing()
        idle()
        remote.startPublishing("2002", "2002", 0, "Audio")
        idle()
        assertTrue(events.contains("streamerGone 2002"))
        assertEquals(100f, engine.playLevel("2002"))
    }

    @Test
    fun engineSwitchAnswersThroughResultCallback() {
        enter("5003")
        user.switchRole(1)
        idle()
        val answers = ArrayList<String>()
        fun cb(name: String) = object : ResultCallback {
            override fun onResult(success: Boolean, msg: String?, invokeId: String?) { answers += "$name $success $msg $invokeId" }
        }

        user.switchStreamEngine("zorro", cb("a"))
        // An unknown engine is answered at once, before any idle, with the engine name as msg and
        // "invalid_stream_engine" as invokeId.
        assertEquals(listOf("a false zorro invalid_stream_engine"), answers)

        val before = ZegoLiveRoom.current()
        user.switchStreamEngine("zego", cb("b"))
        user.switchStreamEngine("zego", cb("c")) // same target while switching: replaces the pending answer
        idle()
        // "b" is never answered, and "c" succeeds with msg "zego" and an empty invokeId.
        assertEquals(listOf("a false zorro invalid_stream_engine", "c true zego "), answers)
        val after = ZegoLiveRoom.current()
        // The switch creates a new ZegoLiveRoom instance rather than reusing the old one.
        assertFalse(before === after)
        assertEquals("1001", after.publishedStreamID) // the new engine is back in the room with role 1
        assertEquals("5003", after.roomID)
    }

    @Test
    fun publishRetriesThenReportsError() {
        enter("5004")
        remote.stopPublishing()
        remote.startPublishing("1001", "2002", 0, "Audio") // the stream id user 1001 publishes under is taken
        idle()
        user.switchRole(1)
        // 4000 ms covers the retries at 1, 2 and 3 s while the stream id stays taken.
        idle(4000)
        assertFalse(events.any { it.startsWith("error") }) // still retrying after 1, 2 and 3 s
        remote.stopPublishing()
        // Once the id is free, a retry within the next 5000 ms publishes and reports no error.
        idle(5000)
        assertFalse(events.any { it.startsWith("error") }) // the next retry publishes
        assertEquals("1001", ZegoLiveRoom.current().publishedStreamID)

        user.switchRole(3)
        remote.startPublishing("1001", "2002", 0, "Audio")
        user.switchRole(1)
        // With the id held the whole time, retrying gives up within 16 s and onError reports
        // category 102, code 2002.
        idle(16000)
        assertEquals("error 102 2002", events.last { it.startsWith("error") })
    }

    @Test
    fun aPkPartnerInASecondRoomIsPlayedAndMixed() {
        val app = RuntimeEnvironment.getApplication()
        StreamModuleConfig.getInstance().init(app)
        ZegoLiveRoom.setUser("3003", "3003") // the partner streams in a room of its own
        remote = ZegoLiveRoom()
        remote.initSDK(1L, byteArrayOf(1), null)
        remote.loginRoom("3003", 1, null)
        remote.startPublishing("3003", "3003", 0, "")
        val errors = mutableListOf<String>()
        // Builds a listener in which every method returns null and any method whose name ends in
        // "Error" adds its name and first argument to errors.
        fun <T> errorsTo(type: Class<T>): T = type.cast(java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
            if (m.name.endsWith("Error")) errors += "${m.name} ${a[0]}"
            null
        })
        val peer = ZegoPeer()
        peer.setStreamerStreamEngineParameter(StreamerStreamEngineParameter().apply {
            // pushUrl and mixedStreamId give the PK mix a local target and a stream id.
            pushUrl = "rtmp://127.0.0.1/live/1001"
            mixedStreamId = "mix-1001"
            extraMap["zego"] = ExtraData().apply { key = "2263407865"; payload = ByteArray(32) }
        })
        peer.init(app, "1001")
        peer.setPeerLiveStreamerListener(errorsTo(PeerLiveStreamerListener::class.java))
        peer.setPeerLivePkStateListener(errorsTo(PeerLivePkStateListener::class.java))
        // The peer is used directly, so user stays uninitialised and leave only logs the remote
        // out.
        peer.enterRoom(0, "1001")
        idle(100)

        peer.startPk("1001", "3003")
        peer.setPkStreamerInfoList(listOf("1001", "3003").map { LocalPreview().apply { streamId = it } })
        // 20 s of clock gives the PK play and the mix time to start or fail.
        idle(20_000)
        assertTrue(ZegoLiveRoom.current().isPlaying("3003"))
        // No "…Error" callback reached either listener.
        assertEquals(listOf<String>(), errors)
        peer.exitRoom()
    }
}
