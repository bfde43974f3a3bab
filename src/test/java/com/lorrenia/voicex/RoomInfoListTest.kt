/*
 * Robolectric test that RoomInfoListActivity, started with a room id passed as a string, fetches
 * that room's info once and shows the host's name. The room is created on the server through
 * HttpClient.api as the logged-in host. The screen is built from the intent read back off the
 * application's started activities, and the @After hook logs out so the session does not carry
 * over.
 */
package com.lorrenia.voicex

import android.widget.TextView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomInfoListTest {
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    @Test
    fun theRoomOfAStringRoomIdIsLookedUpAndShown() {
        ClubStandIn.loginAs(ClubStandIn.user("Info Host", "infohost"))
        // blockingFirst waits for the create call, so the room id exists before the screen is
        // started.
        val room = HttpClient.api.postKtvRoom(BaseRoomBean()).blockingFirst().room!!
        val app = RuntimeEnvironment.getApplication()
        // the room screens pass the id as a string extra
        RoomInfoListActivity.start(app, room.id.toString())
        val page = Robolectric.buildActivity(RoomInfoListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val name = page.findViewById<TextView>(R.id.tv_room_info_name)
        ClubStandIn.waitFor { name.text.isNotEmpty() }
        assertEquals("infohost", name.text.toString())
        // Exactly one request with this path and query must be made, so the lookup is neither
        // skipped nor repeated.
        assertEquals(1, ClubStandIn.server.requests.count { it.pathAndQuery == "/ktv/room/info?room_id=${room.id}" })
    }
}
