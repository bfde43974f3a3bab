/*
 * Each link goes through the Router, whose start intent must target RedirectActivity. That intent
 * is replayed into a newly created RedirectActivity, which must already be finishing, and whatever
 * it started is returned. Two hosts open a screen with extras, and one only changes a stored
 * setting.
 */
package com.lorrenia.quasato.activity

import android.content.Intent
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.discover.UserChartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App links with RedirectActivity's hosts: the Router opens it, it opens the page the host names and finishes. */
@RunWith(RobolectricTestRunner::class)
class RedirectActivityTest {

    private fun follow(url: String): Intent? {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(Router.open(app, url))
        val redirect = shadowOf(app).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, redirect.component!!.className)
        // Only create() is run, so the redirect and the finish must both happen inside onCreate.
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, redirect).create().get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun linksOpenTheChartTheFollowListOrMarkTheRewardTask() {
        val chart = follow("imy://userranking?rank_type=2")!!
        assertEquals(UserChartActivity::class.java.name, chart.component!!.className)

        val followees = follow("imy://followees?userId=12")!!
        assertEquals("com.lorrenia.club.follow.ClubFollowActivity", followees.component!!.className)
        assertEquals("12", followees.getStringExtra("userId"))
        assertTrue(followees.getBooleanExtra("is_following", false))

        // Reset first, so the check below can pass only if the link sets it.
        AppSettings.purseMissionPushReceivedSuccess = false
        // Whatever it starts, if anything, is not checked.
        follow("imy://reward_task_push")
        assertTrue(AppSettings.purseMissionPushReceivedSuccess)
    }
}
