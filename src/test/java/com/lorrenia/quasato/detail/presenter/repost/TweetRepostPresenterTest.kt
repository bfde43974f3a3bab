/*
 * Opens DetailDialog on a bare activity, with an intent that describes a recording and its trend
 * log values, and clicks the repost button. It then waits until AnalyticsTracker holds a pending
 * repost event for that recording id. On success the user's feed on ClubStandIn's server must end
 * with the recording and the dialog must close. When the server refuses one repost call, the event
 * must say failed and the dialog must stay open.
 */
package com.lorrenia.quasato.detail.presenter.repost

import android.app.Activity
import android.content.Intent
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.param.LogParam
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.contract.repost.DetailDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.stubserver.api.TweetRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Reposting a recording from its detail dialog posts it to the stand-in and reports the repost's log map. */
@RunWith(RobolectricTestRunner::class)
class TweetRepostPresenterTest {

    /**
     * The bean's first value is reported as the event's source parameter. The presenter's LogParam
     * supplies the event's page and source fields.
     */
    private fun openDialog(activity: Activity, recordId: String): DetailDialog {
        val data = Intent().putExtra("tweet_id", recordId).putExtra("type", 1)
            .putExtra("key_tweet_log_params", TweetTrendLogBean("hot", "3", 2, null, null))
        return DetailDialog(activity, data, TweetRepostPresenter(LogParam("record_detail", "feed"))).apply { show() }
    }

    /**
     * Takes the newest matching pending event; null until the presenter logs one.
     */
    private fun repostLog(recordId: String) = AnalyticsTracker.getInstance().pending()
        .lastOrNull { it.name == "repost" && it.params?.get("sm_id") == recordId }

    @Test
    fun recordingRepostIsPostedAndLogged() {
        val me = ClubStandIn.user("Ann Lee", "Ann")
        ClubStandIn.loginAs(me)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The nanosecond suffix makes each id unique, so no earlier event or feed entry can match
        // it.
        val recordId = "r${System.nanoTime()}"

        val dialog = openDialog(activity, recordId)
        dialog.findViewById<android.view.View>(R.id.btn_detail_repost).performClick()
        ClubStandIn.waitFor { repostLog(recordId) != null }

        // The last entry of the user's feed on ClubStandIn's server is the newest post.
        val posted = ClubStandIn.server.area(TweetRoutes::class.java).feeds[me.userId]!!.last()
        assertEquals(recordId, posted["record_id"])
        val log = repostLog(recordId)!!
        assertEquals("record_detail", log.page)
        assertEquals("feed", log.source)
        assertEquals("success", log.params!!["result"])
        assertEquals("record", log.params!!["container_type"])
        assertEquals("hot", log.params!!["source"])
        assertFalse(dialog.isShowing)

        // refused by the server: logged as failed, and the dialog stays open for another try
        val failing = "r${System.nanoTime()}"
        // Only the single next call to this recording's repost path is refused.
        ClubStandIn.server.failNext("recordings/$failing/repost", 1)
        val second = openDialog(activity, failing)
        second.findViewById<android.view.View>(R.id.btn_detail_repost).performClick()
        ClubStandIn.waitFor { repostLog(failing) != null }
        assertEquals("failed", repostLog(failing)!!.params!!["result"])
        assertTrue(second.isShowing)
    }
}
