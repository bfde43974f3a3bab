package com.lorrenia.ktvlib.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowToast

/** The room's invite icon (PartySeatFragment): the dialog lists the mutual follows and invites the ticked one to the room. */
@RunWith(RobolectricTestRunner::class)
class PingSomeoneDialogFragmentTest {

    @After
    fun tearDown() {
        ClubStandIn.logOut()
    }

    @Test
    fun tickedMutualFollowerIsInvitedToTheRoom() {
        val me = ClubStandIn.user("Inviter", "inviter")
        val friend = ClubStandIn.user("Friend", "friend")
        val fan = ClubStandIn.user("Fan", "fan")
        ClubStandIn.follow(me, friend)
        // Follows in both directions make the friend a mutual follow.
        ClubStandIn.follow(friend, me)
        // The fan follows in one direction only, so the list must leave them out.
        ClubStandIn.follow(fan, me)
        // The login happens after the graph is built, as the inviter.
        ClubStandIn.loginAs(me)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val dialog = PingSomeoneDialogFragment.newInstance(4321L)
        dialog.show(activity.supportFragmentManager, "PingSomeoneDialogFragment")
        activity.supportFragmentManager.executePendingTransactions()
        val grid = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Rows load asynchronously; the view holder at position 0 appears only once the list has
        // arrived and been laid out.
        ClubStandIn.waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        // There is a single row: the fan is left out and the inviter is not listed.
        assertEquals(1, grid.adapter!!.itemCount)
        val item = grid.findViewHolderForAdapterPosition(0)!!.itemView
        // The name field shows the second argument that was given to ClubStandIn.user for the
        // friend.
        assertEquals("friend", item.findViewById<TextView>(R.id.user_name).text.toString())
        assertTrue(ClubStandIn.server.requests.any { it.pathAndQuery.contains("mutual-followers") && it.pathAndQuery.contains("room_id=4321") })

        // a finger on the middle of the row ticks it (root_view takes the tap)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down event followed by an up event at the row's centre goes through the
            // RecyclerView's own touch handling, which performClick on the item would skip.
            grid.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, item.left + item.width / 2f, item.top + item.height / 2f, 0))
        // The status view becoming visible marks the row as ticked.
        ClubStandIn.waitFor { grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.status).isShown }
        dialog.requireView().findViewById<View>(R.id.confirm).performClick()
        val invited = ResourceUtils.getString(R.string.room_invite_success)
        // The invite-success toast is the sign that the confirm request has completed.
        ClubStandIn.waitFor { ShadowToast.getTextOfLatestToast() == invited }
        // last picks the most recent invite request if more than one was sent.
        val invite = ClubStandIn.server.requests.last { it.pathAndQuery.contains("messages/share/in-room-users") }
        // The body is passed as the failure message, so a mismatch prints what was actually sent.
        assertTrue(invite.body, invite.body.contains("4321") && invite.body.contains(friend.userId))
    }
}
