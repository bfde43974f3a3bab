package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import com.lorrenia.stubserver.gateway.GatewayStubServer
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the start, a room link goes through the transit page to the room screen, which joins the room on the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class PartyRoomEnterTest {
    private val api = ApiStubServer(AppConfig.current.signKey).start()
    private val gateway = GatewayStubServer().start()

    @After
    fun tearDown() {
        GatewaySessionManager.instance.closeSession()
        api.stop()
        gateway.stop()
        AppSettings.testUrl = ""
        UserPrefs.currentUserId = ""
        UserPrefs.oauthToken = ""
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /** Starts the activity the app asked for last, as the system would. */
    private fun startNext(): Activity {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, next).setup().get()
    }

    @Test
    fun roomLinkOpensTheRoomScreenWhichJoinsTheRoomOnTheGateway() {
        api.setSetting("gateway.addr", gateway.address())
        AppSettings.testUrl = api.url()
        val me = api.userByPhone("13900000001", true)
        UserPrefs.currentUserId = me.userId
        UserPrefs.oauthToken = api.newSession(me)
        // the room, made on the HTTP stand-in as the app's create call does
        val client = NetworkFactory.buildOkHttpClientBuilder(RuntimeEnvironment.getApplication(), Protocol.HTTP_1_1).build()
        val body = RequestBody.create(MediaType.parse("application/json"), """{"name":"Friday songs"}""")
        val roomId = client.newCall(Request.Builder().url(api.url() + "php-service-v1/ktv/rooms").post(body).build())
            .execute().use { Regex("\"id\":(\\d+)").find(it.body()!!.string())!!.groupValues[1].toLong() }

        // the link, as the Router opens it: the transit page waits for the gateway login
        com.lorrenia.framework.utils.Router.open(RuntimeEnvironment.getApplication(), PartyActivity.buildRoomUri(roomId))
        val transit = startNext()
        assertEquals("com.lorrenia.voicex.PartyTransitActivity", transit.javaClass.name)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val room = startNext()
        assertTrue(room is PartyActivity)

        waitFor { gateway.room(roomId)?.ownerUid == me.userId.toLong() }
        assertEquals(roomId, com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder.getCurrentRoom()?.id)
    }
}
