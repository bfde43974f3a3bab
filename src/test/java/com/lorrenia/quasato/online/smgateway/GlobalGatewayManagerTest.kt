package com.lorrenia.quasato.online.smgateway

import android.os.Looper
import com.lorrenia.club.ClubStandIn
import com.lorrenia.common.event.ExpUpdateEvent
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.online.smgateway.server.GatewayServer
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import com.lorrenia.stubserver.gateway.GatewayStubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlobalGatewayManagerTest {
    private val api = ApiStubServer(AppConfig.current.signKey).start()
    private val gateway = GatewayStubServer().start()

    @After
    fun tearDown() {
        GatewaySessionManager.instance.closeSession()
        api.stop()
        gateway.stop()
        AppSettings.testUrl = ""
        ClubStandIn.logOut()
    }

    /**
     * Polls for up to 8 seconds, running queued main-looper tasks every 10 ms so that callbacks
     * posted to the main thread are delivered; the final assertTrue fails the test if the
     * condition never held.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun connectsToTheAddressTheApiGivesAndHandsOnGlobalCommands() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        api.setSetting("gateway.addr", gateway.address())
        AppSettings.testUrl = api.url()
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        val events = mutableListOf<ExpUpdateEvent>()
        // Subscribed before connect so that no ExpUpdateEvent raised by the push is missed; it is
        // disposed at the end.
        val d = EventBus.getDefault().toObservable(ExpUpdateEvent::class.java).subscribe { events.add(it) }

        GlobalGatewayManager.shared.connect()
        waitUntil { GatewayServer.isConnected }
        assertTrue(api.requests.any { it.pathAndQuery.contains("gateway/info") })

        // Pushed to uid 1001, the logged-in user; is_all_finished in the JSON is what the
        // assertion reads back as isAllFinished.
        gateway.pushGlobal(1001, "user_level_exp_increase", """{"exp":5,"is_all_finished":true}""")
        waitUntil { events.isNotEmpty() }
        assertTrue(events.single().isAllFinished)
        d.dispose()
    }
}
