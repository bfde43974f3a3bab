package com.lorrenia.voicex

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.level.MyLevelFragment
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The level page lists today's tasks as the stand-in recorded the user's gifts, with their icons (one stand-in per run: the level API is made once). */
@RunWith(RobolectricTestRunner::class)
class LevelPageTest {

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun levelPageShowsTodaysTasksAsTheServerRecordedThem() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val me = ClubStandIn.user("Level Sender", "level_sender")
        val other = ClubStandIn.user("Level Receiver", "level_receiver")
        // one gift of 100 gold today: "Send a gift" and "Send 100 gold" are done, "Send 5 gifts" is not
        VoiceXStandIn.post(me, "gifts?to_uid=${other.userId}&gold=100")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MyLevelFragment()).commitNow()
        ShadowLooper.idleMainLooper()

        val root = activity.findViewById<View>(android.R.id.content)
        val names = VoiceXStandIn.texts(root, R.id.task_name)
        assertEquals(mapOf("Send a gift" to "Done", "Send 5 gifts" to "Go", "Send 100 gold of gifts" to "Done"),
            names.zip(VoiceXStandIn.texts(root, R.id.task_status)).toMap())
        // each task row shows the icon the server names
        ClubStandIn.waitFor { images(root, R.id.task_icon).let { it.size == 3 && it.all { v -> v.drawable is android.graphics.drawable.BitmapDrawable } } }
    }

    private fun images(view: View, id: Int): List<android.widget.ImageView> = when {
        view.id == id && view is android.widget.ImageView -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it), id) }
        else -> emptyList()
    }
}
