package com.lorrenia.club

import android.os.Looper
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The HTTP stand-in for the club tests, one per run, and its users logged in as the app stores a session. */
object ClubStandIn {
    val server: ApiStubServer by lazy { ApiStubServer(AppConfig.current.signKey).start() }
    private var phones = 13800000000L

    /** A new user of the stand-in with these names. */
    fun user(fullName: String, stageName: String): ApiStubServer.User =
        server.userByPhone((phones++).toString(), true).apply {
            profile["full_name"] = fullName
            profile["stage_name"] = stageName
        }

    /** Points the app at the stand-in, logged in as [user]. */
    fun loginAs(user: ApiStubServer.User) {
        AppSettings.testUrl = server.url()
        // the club API is made once per process; a test's app talks to this stand-in
        QuasaToApplication::class.java.getDeclaredField("component").apply { isAccessible = true }.set(null, null)
        UserPrefs.currentUserId = user.userId
        UserPrefs.oauthToken = server.newSession(user)
    }

    /** Logged out again, so the next test starts as a fresh install would. */
    fun logOut() {
        UserPrefs.oauthToken = ""
        UserPrefs.currentUserId = ""
    }

    /** [from] follows (or unfollows) [to] as another device would: a signed call with from's session. */
    fun follow(from: ApiStubServer.User, to: ApiStubServer.User, follow: Boolean = true) {
        loginAs(from)
        val client = NetworkFactory.buildOkHttpClientBuilder(RuntimeEnvironment.getApplication(), Protocol.HTTP_1_1).build()
        val url = server.url() + "club/users/${to.userId}/" + if (follow) "follow" else "unfollow"
        client.newCall(Request.Builder().url(url).post(RequestBody.create(null, ByteArray(0))).build()).execute().use {
            assertTrue(it.isSuccessful)
        }
    }

    /** Runs the main looper until [done] holds (the app's calls answer on the main thread). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // the app's clock goes on as the test waits, so delayed work and layout frames run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }
}
