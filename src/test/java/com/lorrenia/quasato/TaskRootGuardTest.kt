/*
 * Checks where the app goes when a profile screen that finishes itself is the only screen of its
 * task: first while logged out, then while logged in. It also checks that going to the foreground
 * and back is posted on the event bus. The helper drains the application's queue of started
 * activities, so each assertion sees only the newest start since the last drain.
 */
package com.lorrenia.quasato

import android.content.Intent
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.profile.ClubProfileActivity
import com.lorrenia.common.event.AppForegroundEvent
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicex.activity.VoiceXSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The last screen of a task closing reopens the splash (logged out) or the club home (logged in); going to the background and back is announced. */
@RunWith(RobolectricTestRunner::class)
class TaskRootGuardTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pops each queued start in turn and keeps only the last; returns null if nothing was started
     * since the previous call.
     */
    private fun lastStarted(): String? {
        var last: Intent? = null
        while (true) last = shadowOf(app).nextStartedActivity ?: break
        return last?.component?.className
    }

    @Test
    fun aClosingTaskRootReopensTheStartScreenAndForegroundIsTracked() {
        ClubStandIn.waitFor { QuasaToApplication.loaders.all { it.isCompleted } }
        val seen = ArrayList<Boolean>()
        EventBus.getInstance().toObservable(AppForegroundEvent::class.java).subscribe { seen.add(it.isForeground) }

        UserManager.logout(false)
        // Throws away the starts caused by logout, so the next check sees only what the profile
        // screen started.
        lastStarted()
        // a profile screen without a user closes itself at once
        val controller = Robolectric.buildActivity(ClubProfileActivity::class.java, Intent()).setup()
        assertEquals(VoiceXSplashActivity::class.java.name, lastStarted())
        controller.pause().stop()
        assertEquals(listOf(true, false), seen)

        ClubStandIn.loginAs(ClubStandIn.user("Root User", "root"))
        Robolectric.buildActivity(ClubProfileActivity::class.java, Intent()).setup()
        assertEquals(ClubMainActivity::class.java.name, lastStarted())
    }
}
