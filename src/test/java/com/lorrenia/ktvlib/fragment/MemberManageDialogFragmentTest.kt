package com.lorrenia.ktvlib.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A manager's member card shows the member from the stand-in, follows them there and moves them off the mic. */
@RunWith(RobolectricTestRunner::class)
class MemberManageDialogFragmentTest {

    /** The session set here is cleared, so later tests start logged out. */
    @After
    fun tearDown() {
        ClubStandIn.logOut()
    }

    @Test
    fun managerFollowsTheMemberAndMovesThemToTheAudience() {
        // This user is created but never logged in; the card is shown for this member while the
        // other user holds the session.
        val member = ClubStandIn.user("Mara Member", "mara")
        ClubStandIn.loginAs(ClubStandIn.user("Hal Host", "hal"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val actions = mutableListOf<String>()
        val listener = object : MemberManageDialogFragment.OnMemberOperatingListener {
            override fun onKick() { actions += "kick" }
            override fun onClose() { actions += "close" }
            override fun onMoveToAudience() { actions += "audience" }
            override fun onInviteToSpeak() { actions += "speak" }
            override fun onMakeAdmin() { actions += "admin" }
        }
        // The boolean arguments are passed to newInstance as they stand; with this combination,
        // the make-admin button is visible.
        val card = MemberManageDialogFragment.newInstance(member.userId, false, true, true, true, listener)
        card.show(activity.supportFragmentManager, "member")
        activity.supportFragmentManager.executePendingTransactions()
        val root = card.requireView()
        val name = root.findViewById<TextView>(R.id.club_tv_full_name)
        ClubStandIn.waitFor { name.text.isNotEmpty() }
        assertEquals("Mara Member", name.text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_make_to_admin).visibility)
        // the follower count sits, with its label, in the row that opens the list, at a finger's size
        val followers = root.findViewById<View>(R.id.rl_club_followers)
        // The count view's direct parent must be the followers row itself, so a tap on the number
        // lands on the row.
        assertEquals(followers, root.findViewById<View>(R.id.club_tv_followers_num).parent)
        // The minimum touch height checked is 48 dp, converted to pixels for the current density.
        assertTrue(followers.height >= ResourceUtils.dpToPx(48))

        val follow = root.findViewById<TextView>(R.id.club_iv_follow)
        follow.performClick()
        ClubStandIn.waitFor { follow.text == ResourceUtils.getString(R.string.club_have_followed) }
        assertTrue(ClubStandIn.server.requests.any { it.pathAndQuery.contains("club/users/${member.userId}/follow") })

        root.findViewById<View>(R.id.btn_move_to_audience).performClick()
        // Only the audience callback fired; loading the card and tapping follow triggered none of
        // the five callbacks.
        assertEquals(listOf("audience"), actions)
    }
}
