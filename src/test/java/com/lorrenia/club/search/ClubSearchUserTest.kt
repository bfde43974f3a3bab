package com.lorrenia.club.search

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.user.model.UserModel
import com.smilehacker.lego.LegoAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Searching club users by part of a name lists them; a result opens that user's profile. */
@RunWith(RobolectricTestRunner::class)
class ClubSearchUserTest {

    @Test
    fun findsAUserByPartOfTheNameAndOpensTheProfile() {
        val wanted = ClubStandIn.user("Quentin Zebulon", "qzeb")
        ClubStandIn.loginAs(ClubStandIn.user("Searcher", "seeker"))

        val activity = Robolectric.buildActivity(ClubSearchUserActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(com.lorrenia.quasato.R.id.et_search)
        input.setText("zebul")
        // The search is started by sending the keyboard's search action to the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(com.lorrenia.live.R.id.recycler_view)
        val adapter = list.adapter as LegoAdapter
        ClubStandIn.waitFor { adapter.data.isNotEmpty() }
        // Every row is cast to UserModel, so any other item type fails the test. The searcher,
        // though also a club user, must not be among the results.
        assertEquals(listOf(wanted.userId), adapter.data.map { (it as UserModel).userID })

        ClubStandIn.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.lorrenia.club.profile.ClubProfileActivity", opened.component!!.className)
        assertEquals(wanted.userId, opened.getStringExtra("userId"))
    }
}
