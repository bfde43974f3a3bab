package com.lorrenia.club.room

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.quasato.QuasaToApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A topic of 1 to 60 characters creates a club room on the stand-in and opens it; an empty one is refused. */
@RunWith(RobolectricTestRunner::class)
class TopicInputDialogTest {

    @Test
    fun createsTheRoomWithTheTopicAndOpensIt() {
        ClubStandIn.loginAs(ClubStandIn.user("Room Owner", "owner"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TopicInputDialog()
        dialog.show(activity.supportFragmentManager, "create_room")
        // The dialog's view exists only after the fragment transaction has run on the main looper.
        ClubStandIn.waitFor { dialog.view != null }
        val root = dialog.requireView()
        // the dialog is wide enough for its topic and buttons
        ClubStandIn.waitFor { root.width > 0 }
        assertTrue(root.width >= DensityUtils.dp2px(300f))
        val ok = root.findViewById<TextView>(com.lorrenia.quasato.R.id.btn_ok)
        // Counts every logged request whose path contains club/rooms; comparing the count before
        // and after a click shows whether that click reached the server.
        val created = { ClubStandIn.server.requests.count { it.pathAndQuery.contains("club/rooms") } }
        val before = created()

        ok.performClick()
        // The topic field starts empty, so this click must be refused and must send no request.
        assertEquals(before, created())

        root.findViewById<EditText>(com.lorrenia.quasato.R.id.et_content).setText("Night songs")
        ok.performClick()
        ClubStandIn.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        // The feed lists rooms newest first, so its first room is the one just created;
        // blockingFirst waits for the answer on this thread.
        val newest = QuasaToApplication.getApplicationComponent().httpClient.getClubFeed().blockingFirst().feedRoomList!!.first()
        assertEquals("Night songs", newest.roomTopic)
        assertEquals(newest.roomId.toString(), opened.getStringExtra("roomId"))
        assertTrue(opened.component!!.className.endsWith("PartyTransitActivity"))
    }
}
