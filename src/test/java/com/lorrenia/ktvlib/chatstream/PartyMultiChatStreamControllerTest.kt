/*
 * Runs PartyMultiChatStreamController against the in-process ZegoLiveRoom engine, with the calls
 * made in the order the room screens make them. The steps are: join as audience, publish once
 * seated, mute the mic, play music through MusicPlayerManager, mute and resubscribe a guest's
 * stream, then leave. The controller is a shared singleton, and the listener set here records
 * speaking events into a list. tearDown releases the controller and clears the logged-in user so
 * that no state carries into later tests in the same JVM.
 */
package com.lorrenia.ktvlib.chatstream

import android.os.Looper
import com.jalbetec.SdkLoader
import com.jalbetec.util.StreamContext
import com.lorrenia.framework.App
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.voicex.music.MusicPlayerManager
import com.zego.zegoliveroom.ZegoLiveRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The room's voice as the room screens drive it: enter as audience, take a seat, mute, play room music. */
@RunWith(RobolectricTestRunner::class)
class PartyMultiChatStreamControllerTest {
    /**
     * Entries are "<obj> <arg1>" for each event code 730003, so "1001 1" and then "1001 0" trace
     * user 1001's speaking state.
     */
    private val speaking = ArrayList<String>()

    /**
     * Advances the main looper's clock by ms, running every task that comes due; with ms = 0 it
     * runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @After
    fun tearDown() {
        // The idle that follows runs whatever release posted to the main looper before the next
        // test starts.
        PartyMultiChatStreamController.release()
        idle()
        UserPrefs.currentUserId = null // logged out again for the tests that follow in this JVM
        UserPrefs.oauthToken = ""
    }

    @Test
    fun seatPublishesMuteReachesEngineAndRoomMusicPlays() {
        val app = RuntimeEnvironment.getApplication()
        App.INSTANCE = app
        StreamContext.getInstance().init(app)
        SdkLoader.setSDKContext(app)
        // The logged-in user id becomes the id of the stream this user publishes, which the test
        // checks as "1001".
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        PartyMultiChatStreamController.setEventListener(object : PartyRoomEventListener {
            override fun onEvent(code: Int, obj: Any?) {}
            override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) { if (code == 730003) speaking += "$obj $arg1" }
            override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) {}
        })
        val room = RoomBean().apply { id = 6001; chatStreamType = 8 }

        // MultiVoiceFragment.bindRoomToService: the engine enters the room as audience
        PartyMultiChatStreamController.initialize(room, null)
        PartyMultiChatStreamController.joinRoom()
        // stopStream after joinRoom leaves the engine in room "6001" with no published stream, the
        // audience state.
        PartyMultiChatStreamController.stopStream()
        idle()
        val engine = ZegoLiveRoom.current()
        assertEquals("6001", engine.roomID)
        assertEquals(null, engine.publishedStreamID)

        // PartySeatFragment.applyMicState(0) once on a seat of an unmuted room
        PartyMultiChatStreamController.startStream(false)
        PartyMultiChatStreamController.setMixVolume(0)
        PartyMultiChatStreamController.setMicMute(false)
        // The 350 ms of idle lets the publish and the first speaking report, which were posted to
        // the main looper, come due.
        idle(350)
        assertEquals("1001", ZegoLiveRoom.current().publishedStreamID)
        assertEquals("1001 1", speaking.last())

        PartyMultiChatStreamController.setMicMute(true)
        // Muting takes effect on the engine at once: the capture level drops to 0 before any
        // looper idle.
        assertEquals(0f, ZegoLiveRoom.current().captureLevel())
        Thread.sleep(150) // speaking events of a user are forwarded at most every 100 ms of wall-clock time
        idle(350)
        assertEquals("1001 0", speaking.last())

        // A 16-byte temporary file is enough for the engine's music player to treat it as a
        // playing track.
        val track = File.createTempFile("music", ".mp3").apply { writeBytes(ByteArray(16)) }
        val music = LocalMusicBean(musicPath = track.path)
        MusicPlayerManager.init()
        MusicPlayerManager.setPlaylist(mutableListOf(music))
        MusicPlayerManager.play(music)
        idle(500)
        assertEquals(PartyMultiChatStreamController.PlayState.PLAYING, PartyMultiChatStreamController.getPlayState())
        // After 500 ms of idle time, the reported play position has passed at least 400 ms.
        assertTrue(PartyMultiChatStreamController.getPosition() >= 400)

        // leaving the room (MultiVoiceFragment) marks the track that plays, here the second, stopped
        val next = LocalMusicBean(musicPath = File.createTempFile("music", ".mp3").apply { writeBytes(ByteArray(16)) }.path)
        MusicPlayerManager.setPlaylist(mutableListOf(music, next))
        MusicPlayerManager.play(next)
        idle()
        MusicPlayerManager.release()
        // A playStatus of 0 on the second track shows that release marked the track that was
        // playing.
        assertEquals(0.toShort(), next.playStatus)

        // a guest's stream, once muted, is heard again when subscribed
        ZegoLiveRoom.setUser("1002", "1002")
        // A second engine, logged into the same room as user 1002, publishes stream "1002" for the
        // controller to hear.
        val guest = ZegoLiveRoom().apply { initSDK(1L, byteArrayOf(1), null); loginRoom("6001", 2, null); startPublishing("1002", "1002", 0, "Audio") }
        idle()
        PartyMultiChatStreamController.muteRemoteUser(1002, true)
        assertEquals(0f, engine.playLevel("1002"))
        PartyMultiChatStreamController.subscribeStream(1002)
        assertTrue(engine.playLevel("1002") > 0f)
        // The guest leaves first, so the member list is empty only once both this engine and the
        // controller have left.
        guest.logoutRoom()

        PartyMultiChatStreamController.leaveRoom(6001)
        idle()
        assertTrue(ZegoLiveRoom.membersOf("6001").isEmpty())
    }
}
