package com.lorrenia.voicex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import com.lorrenia.voicex.user.level.MyLevelFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LevelPageTest {
    private val server = ApiStubServer(null).start()

    @After
    fun tearDown() {
        server.stop()
        AppSettings.testUrl = ""
        UserPrefs.oauthToken = ""
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun levelPageShowsTodaysTasksAsTheServerRecordedThem() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        AppSettings.testUrl = server.url()
        val token = server.newSession(server.userByPhone("5550100", true))
        UserPrefs.oauthToken = token
        // one gift of 100 gold today: "Send a gift" and "Send 100 gold" are done, "Send 5 gifts" is not
        OkHttpClient().newCall(Request.Builder().url(server.url() + "gifts?to_uid=2&gold=100").header("X-Auth-Token", token)
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MyLevelFragment()).commitNow()
        ShadowLooper.idleMainLooper()

        val root = activity.findViewById<View>(android.R.id.content)
        val names = texts(root, R.id.task_name)
        assertEquals(mapOf("Send a gift" to "Done", "Send 5 gifts" to "Go", "Send 100 gold of gifts" to "Done"),
            names.zip(texts(root, R.id.task_status)).toMap())
    }

    /** The texts of the views with this id, in layout order. */
    private fun texts(view: View, id: Int): List<String> = when {
        view.id == id && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
