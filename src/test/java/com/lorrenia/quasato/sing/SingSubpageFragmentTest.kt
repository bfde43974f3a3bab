package com.lorrenia.quasato.sing

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.player.PlayerHelper
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.stubserver.api.SingRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** A sing tab lists its rows from the stand-in; a row's sing/join button opens the recording screen with it, its play icon previews. */
@RunWith(RobolectricTestRunner::class)
class SingSubpageFragmentTest {

    private fun open(key: String): Pair<FragmentActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SingSubpageFragment.newInstance()
        // The tab list is set before the fragment is added, so the one tab, with the key as both
        // of its fields, already exists when the views are made.
        fragment.updateTabs(CopyOnWriteArrayList(listOf(TabBean(key, key))), 0)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to activity.findViewById(R.id.rcc_list)
    }

    private fun RecyclerView.row(i: Int): View {
        ClubStandIn.waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun aLibraryTabListsItsSongsAndSingOpensTheRecorderWithTheSong() {
        ClubStandIn.loginAs(ClubStandIn.user("Singer", "sing1"))
        val routes = ClubStandIn.server.area(SingRoutes::class.java)
        routes.addSong("hot", "s1", "Moon River")
        // addSong returns the song's map, so only s2 gets a rank_list, holding one recording r2
        // that its play icon later previews.
        routes.addSong("hot", "s2", "Yesterday")["rank_list"] = listOf(mapOf("recording" to mapOf("id" to "r2", "grade" to "3")))

        val (activity, list) = open("hot")
        ClubStandIn.waitFor { list.adapter?.itemCount == 2 }
        assertEquals("Yesterday", list.row(1).findViewById<TextView>(R.id.tv_sing_title).text.toString())

        list.row(0).findViewById<View>(R.id.btn_sing).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MixRecordActivity::class.java.name, started.component!!.className)
        // 0 is only the default for a missing extra, so reading 1 shows that the intent set it.
        assertEquals(1, started.getIntExtra("mix_record_type", 0))
        assertEquals("s1", started.getParcelableExtra<Recordings>("key_recordings")!!.song.id)

        // the play icon previews the song's first recommended recording
        list.row(1).findViewById<View>(R.id.iv_play_state).performClick()
        // Row 1 is Yesterday, whose first rank_list recording is r2.
        assertTrue(PlayerHelper.getCurrentItem()!!.isSameRecording("r2"))
    }

    @Test
    fun theCollabTabJoinsARecording() {
        ClubStandIn.loginAs(ClubStandIn.user("Joiner", "join1"))
        // The collab list holds recording r9 of song s3.
        ClubStandIn.server.area(SingRoutes::class.java).addRecording("collab", "r9", "s3", "Duet Song")

        val (activity, list) = open("collab")
        list.row(0).findViewById<View>(R.id.btn_sing).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(2, started.getIntExtra("mix_record_type", 0))
        // Joining passes the recording itself in key_recordings, not only its song.
        assertEquals("r9", started.getParcelableExtra<Recordings>("key_recordings")!!.recording.id)
    }
}
