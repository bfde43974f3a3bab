/*
 * Checks the two outputs of the reporting code against a local HttpServer: batched session events
 * POSTed to the report address, and single engine-action calls sent to the track address. Each
 * handler pushes what it received onto a LinkedBlockingQueue, and the test thread blocks on that
 * queue with a 20 s limit. Both tests set a global address on the StreamModuleConfig singleton and
 * blank it in finally before stopping the server, so a later test never posts to a closed port.
 */
package com.jalbetec.report

import android.os.Looper
import com.jalbetec.model.StreamerStreamEngineParameter
import com.jalbetec.peer.zego.ZegoPeer
import com.jalbetec.util.StreamModuleConfig
import com.jalbetec.voicechat.VoiceChatUser
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Session events are batched as query lines and POSTed to the report address set in StreamModuleConfig. */
@RunWith(RobolectricTestRunner::class)
class ReporterTest {
    @Test
    fun eventsAreSentAsQueryLinesToTheSetAddress() {
        val received = LinkedBlockingQueue<String>()
        // Port 0 lets the OS pick a free port; server.address.port gives the real one when the
        // URLs are built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/qos") { ex ->
            received += ex.requestHeaders.getFirst("env") + "\n" + ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // A length of -1 sends the 200 with no response body.
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        val config = StreamModuleConfig.getInstance()
        try {
            config.init(RuntimeEnvironment.getApplication())
            config.setAppId("app7")
            Reporter.INSTANCE.onRoleChange(3) // audience, whatever an earlier session left
            // The address is set before start, so the batch of this session goes to this server.
            config.setReportUrl("http://127.0.0.1:${server.address.port}/qos")
            val peer = ZegoPeer()
            Reporter.INSTANCE.start(peer, StreamerStreamEngineParameter())
            Reporter.INSTANCE.onRoleChange(1)
            Reporter.INSTANCE.onFirstAudioRender("2002")
            Reporter.INSTANCE.release()
            // Runs the work queued on the main looper up to now, so whatever release scheduled
            // there is done before the test blocks on the queue.
            shadowOf(Looper.getMainLooper()).idle()

            // If nothing arrives in 20 s, poll returns null and !! fails the test.
            val body = received.poll(20, TimeUnit.SECONDS)!!.lines()
            assertEquals("app7", body[0])
            // Drops the env line and any empty lines, such as the one a trailing newline leaves.
            val lines = body.drop(1).filter { it.isNotEmpty() }
            // Each line's type is the text between "type=" and the next "&"; a ping is expected
            // between first_audio_render and release.
            assertEquals(listOf("create", "role_change", "first_audio_render", "ping", "release"),
                lines.map { it.substringAfter("type=").substringBefore("&") })
            assertTrue(lines[1].startsWith("type=role_change&code=1&app_cpu_usage="))
            assertTrue(lines[2].contains("&code=2002&"))
            // idx counts from 1 in send order: "create" carries idx=1 and "release" idx=5.
            lines.forEachIndexed { i, line ->
                assertTrue(line, line.contains("&net=") && line.contains("&idx=${i + 1}&timestamp="))
            }
        } finally {
            config.setReportUrl("")
            server.stop(0)
        }
    }

    @Test
    fun engineActionsAreTrackedAtTheSetAddress() {
        val received = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/track") { ex ->
            received += ex.requestURI.rawQuery
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        val config = StreamModuleConfig.getInstance()
        try {
            config.setTrackUrl("http://127.0.0.1:${server.address.port}/track")
            // A fresh VoiceChatUser is enough: setting the volume alone makes one track call.
            VoiceChatUser().setAccompanyVolume(30)
            // The raw query is compared as a whole string, so parameter order and the
            // _r_job_count_ value both matter.
            assertEquals("module=party&action=setAccompanyVolume_VoiceChatUser&useExternalAudioCapture=true&volume=30&_r_job_count_=1",
                received.poll(20, TimeUnit.SECONDS))
        } finally {
            config.setTrackUrl("")
            server.stop(0)
        }
    }
}
