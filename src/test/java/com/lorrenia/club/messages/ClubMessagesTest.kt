/*
 * Checks the system messages screen end to end. One follow sent through ClubStandIn leaves one
 * message for the followed user. The screen lists it with the follower's full name and a profile
 * link built by UserIdHelper. The list ends with the no-more-data row. A click on the row starts
 * RedirectActivity with that link.
 */
package com.lorrenia.club.messages

import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.bean.ClubMessageBean
import com.lorrenia.common.component.NoMoreDataComponent
import com.lorrenia.quasato.activity.RedirectActivity
import com.smilehacker.lego.LegoAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system messages screen lists what the stand-in's events made for the user: a new follower, whose profile the row opens. */
@RunWith(RobolectricTestRunner::class)
class ClubMessagesTest {

    @Test
    fun listsTheMessageAFollowMade() {
        val me = ClubStandIn.user("Molly Reader", "molly")
        val fan = ClubStandIn.user("Frank Fan", "frank")
        ClubStandIn.follow(fan, me)
        ClubStandIn.loginAs(me)

        val activity = Robolectric.buildActivity(ClubMessagesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(com.lorrenia.quasato.R.id.messages_recycler)
        val adapter = list.adapter as LegoAdapter
        // Messages reach the adapter on the main thread after the screen's request, so the adapter
        // is polled until a message row appears.
        ClubStandIn.waitFor { adapter.data.any { it is ClubMessageBean } }
        val message = adapter.data.filterIsInstance<ClubMessageBean>().single()
        assertEquals("Frank Fan followed you", message.content)
        assertEquals(com.lorrenia.framework.utils.UserIdHelper.userLink(fan.userId), message.redirectUrl) // the app's own link
        // The last item is the no-more-data row, so the screen offers no further page after the
        // single message.
        assertTrue(adapter.data.last() is NoMoreDataComponent.NoMoreDataItem)

        // the row opens the follower's profile by its link
        list.findViewHolderForAdapterPosition(adapter.data.indexOf(message))!!.itemView.performClick()
        // Robolectric records the started intent instead of launching it, so the target class and
        // data string can be read from it.
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, link.component!!.className)
        assertEquals("imy://profile?userId=${fan.userId}", link.dataString)
    }
}
