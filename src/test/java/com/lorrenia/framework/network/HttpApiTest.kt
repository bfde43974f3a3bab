package com.lorrenia.framework.network

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.network.interceptor.HeaderInterceptor
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import okhttp3.Protocol
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class HttpApiTest {
    private lateinit var server: ApiStubServer

    @Before
    fun setUp() {
        server = ApiStubServer(AppConfig.current.signKey).start()
        AppSettings.testUrl = server.url()
    }

    @After
    fun tearDown() {
        server.stop()
        AppSettings.testUrl = ""
    }

    @Test
    fun signsPathQueryAndTimestampWithTheKeyAndSendsTheSession() {
        UserPrefs.oauthToken = "sid-1"
        val signed = HeaderInterceptor().addHeaders(Request.Builder().url("http://h.example/a/b?x=1&y=2").build())
        val ts = signed.header("X-Auth-Timestamp")!!
        // The expected signature is HMAC-SHA256 over the path and query, then '&', then the
        // timestamp header, written as lowercase hex. Here the signed text is "/a/b?x=1&y=2&"
        // followed by the timestamp.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(AppConfig.current.signKey.toByteArray(), "HmacSHA256")) }
        val expected = mac.doFinal("/a/b?x=1&y=2&$ts".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(expected, signed.header("X-Auth-Signature"))
        assertEquals("sid-1", signed.header("X-Auth-Token"))

        // no key: no signature; no session: no token
        UserPrefs.oauthToken = ""
        // The key is held on the shared AppConfig.current, so the finally block sets a key again
        // even if an assertion fails.
        AppConfig.current.signKey = ""
        try {
            val unsigned = HeaderInterceptor().addHeaders(Request.Builder().url("http://h.example/a").build())
            assertNull(unsigned.header("X-Auth-Signature"))
            assertNull(unsigned.header("X-Auth-Token"))
        } finally {
            AppConfig.current.signKey = "quasato-sign-key"
        }
    }

    @Test
    fun retriesAsTheHeadersSayButNotA5xxFromTheBaseUrl() {
        val client = NetworkFactory.buildOkHttpClientBuilder(RuntimeEnvironment.getApplication(), Protocol.HTTP_1_1).build()
        // With maxRetries 2 a call may be made up to three times in all.
        val request = Request.Builder().url(server.url() + "users/profile/1")
            .header("OpApiName", "profile").header("OpAutoRetry", "true")
            .header("OpAutoRetry_maxRetries", "2").header("OpAutoRetry_backoffMult", "1").build()

        // from the base URL a 5xx is answered at once
        server.failNext("users/profile/1", 5)
        client.newCall(request).execute().use { assertEquals(503, it.code()) }
        assertEquals(1, server.requests.size)

        // from another host it is retried: 2 retries, then the third attempt's answer
        AppSettings.testUrl = "http://api.other.example/"
        server.failNext("users/profile/1", 2)
        client.newCall(request).execute().use {
            assertEquals(404, it.code())
            assertEquals("3", it.header("OpAutoRetry"))
        }
        // 4 is the single request of the first call plus the three attempts of the second.
        assertEquals(4, server.requests.size)
        // the control headers never leave the app
        assertNull(server.requests.last().headers["opautoretry"])
        // The API report waits in the tracker's pending queue. It is named by the OpApiName
        // header, and its retry parameter records 3.
        val report = AnalyticsTracker.getInstance().pending().last { it.type == "api" }
        assertEquals("profile", report.name)
        assertEquals(3, report.params!!["retry"])
    }
}
