/*
 * Checks how long ReconnectManager waits after a failed connection before trying again. It uses a
 * SocketManager pointed at a local address, with callbacks that do nothing. The main looper's
 * clock is moved by hand: no attempt has started by 990 ms, and one is under way by 11,010 ms,
 * just past the longest delay.
 */
package com.lorrenia.framework.smgateway.client

import android.os.Looper
import com.lorrenia.framework.App
import com.lorrenia.framework.smgateway.SocketConfig
import com.lorrenia.framework.smgateway.protocol.SocketPacket
import com.lorrenia.framework.smgateway.socket.SocketThread
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReconnectManagerTest {

    @Test
    fun retryAfterFailureComesBetweenOneAndElevenSeconds() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        val socketManager = SocketManager(SocketConfig("127.0.0.1", 1), object : SocketThread.SocketCallback {
            override fun onConnected() {}
            override fun onConnectFailed(e: Exception) {}
            override fun onDisconnected(e: Exception?) {}
            override fun onReceive(packet: SocketPacket) {}
        })
        val reconnect = ReconnectManager(socketManager)
        reconnect.start()
        reconnect.requestRetry()
        val looper = shadowOf(Looper.getMainLooper())

        // fixed 6 s with jitter of -5..+5 s: never sooner than 1 s
        looper.idleFor(Duration.ofMillis(990))
        assertFalse(reconnect.isConnecting)
        looper.idleFor(Duration.ofMillis(10_020))
        assertTrue(reconnect.isConnecting)
        // Stopping both ends the retry timer and the socket attempt started here.
        reconnect.stop()
        socketManager.disconnect()
    }
}
