package com.lorrenia.club.feed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.bean.ClubFeedRoomBean
import com.lorrenia.club.room.bean.ClubCreateRoomBeanRequest
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.quasato.QuasaToApplication
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.club.feed.binder.AnnouncementBinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The club home lists the stand-in's rooms, newest first, ten a page, the next page by its cursor. */
@RunWith(RobolectricTestRunner::class)
class ClubFeedTest {

    @Test
    fun listsTheRoomsOnTheStandInAndPagesByCursor() {
        val host = ClubStandIn.user("Feed Host", "host")
        // a new follower leaves one unread message: the badge shows it as the home opens
        ClubStandIn.follow(ClubStandIn.user("Feed Fan", "fan"), host)
        ClubStandIn.loginAs(host)
        val api = QuasaToApplication.getApplicationComponent().httpClient
        repeat(11) { i ->
            api.createClubRoom(ClubCreateRoomBeanRequest().apply { roomType = "public"; topic = "topic $i" }).blockingFirst()
        }
        val activity = Robolectric.buildActivity(ClubMainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(com.lorrenia.live.R.id.recycler_view)
        val adapter = list.adapter as LegoAdapter
        ClubStandIn.waitFor { adapter.data.any { it is ClubFeedRoomBean } }
        val badge = activity.findViewById<TextView>(com.lorrenia.quasato.R.id.club_tv_message_unread)
        ClubStandIn.waitFor { badge.visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())
        val rooms = adapter.data.filterIsInstance<ClubFeedRoomBean>()
        assertEquals(10, rooms.size)
        assertEquals("topic 10", rooms.first().roomTopic)
        assertTrue(adapter.data.last() is LoadMoreComponent.LoadMoreItem)
        // each creation's announcement, with the display time the row shows as it comes
        val announcement = adapter.data.filterIsInstance<AnnouncementBinder.AnnouncementModel>().single().items.first()
        assertEquals("Feed Host: topic 10" to "Just now", announcement.message to announcement.time)

        // scrolled to the end, the load-more row asks for the next page by the cursor
        list.scrollToPosition(adapter.itemCount - 1)
        ClubStandIn.waitFor { list.layoutManager!!.findViewByPosition(adapter.itemCount - 1) != null }
        val fragment = activity.supportFragmentManager.findFragmentById(com.lorrenia.quasato.R.id.club_feed_fragment) as ClubFeedFragment
        assertTrue(fragment.hasMoreData())
        fragment.presenter().loadMore()
        ClubStandIn.waitFor { adapter.data.filterIsInstance<ClubFeedRoomBean>().size > 10 }
        assertEquals("topic 0", adapter.data.filterIsInstance<ClubFeedRoomBean>()[10].roomTopic)
    }
}
