package com.lorrenia.club.follow

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.bean.ClubFollowBean
import com.lorrenia.club.profile.ClubProfileActivity
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.quasato.general.clubprofile.ClubProfileFragment
import com.smilehacker.lego.LegoAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClubFollowScreenTest {

    @Test
    fun theFollowingScreenListsTheFollowedUserAndItsButtonUnfollows() {
        val star = ClubStandIn.user("Sue Star", "sue")
        val fan = ClubStandIn.user("Finn Fan", "finn")
        ClubStandIn.follow(fan, star)
        ClubStandIn.loginAs(fan)
        // With is_following true and the fan's id, the screen asks for the users the fan follows,
        // so the star is expected as the only row.
        val intent = Intent(RuntimeEnvironment.getApplication(), ClubFollowActivity::class.java)
            .putExtra("is_following", true).putExtra("userId", fan.userId)
        val screen = Robolectric.buildActivity(ClubFollowActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(com.lorrenia.live.R.id.recycler_view)
        val adapter = list.adapter as LegoAdapter
        ClubStandIn.waitFor { adapter.data.any { it is ClubFollowBean } }
        val row = adapter.data.filterIsInstance<ClubFollowBean>().single()
        assertEquals(star.userId, row.id)
        assertTrue(row.isFollow)

        // A row's view holder exists only after the list has laid out, so the click waits for it.
        ClubStandIn.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(com.lorrenia.live.R.id.tv_follow_status).performClick()
        // The wait watches the same bean object read above, so it ends only when the button's
        // answer updates that object.
        ClubStandIn.waitFor { !row.isFollow }
        // the stand-in no longer lists the star among the fan's following
        val view = ClubFollowListsTest.ListView()
        ClubFollowPresenterImpl(fan.userId, true).apply { attachView(view) }.refresh(true)
        ClubStandIn.waitFor { view.items != null }
        assertTrue(view.items!!.none { it is ClubFollowBean })
    }

    @Test
    fun ownProfileFetchesAndCopiesTheShareLinkWhileAnotherHidesTheIcons() {
        val me = ClubStandIn.user("Mia Me", "mia")
        ClubStandIn.loginAs(me)
        // The share address is emptied, so the profile has none stored; the share icon is
        // therefore awaited below instead of checked at once.
        AppSettings.clubShareUrlAddress = ""
        val own = Robolectric.buildActivity(ClubProfileActivity::class.java,
            Intent().putExtra("userId", me.userId)).setup().get()
        assertTrue(own.supportFragmentManager.findFragmentById(com.lorrenia.quasato.R.id.club_profile_container) is ClubProfileFragment)
        val share = own.findViewById<View>(com.lorrenia.quasato.R.id.iv_share)
        // The settings icon is already visible when setup returns, with no network wait.
        assertEquals(View.VISIBLE, own.findViewById<View>(com.lorrenia.quasato.R.id.iv_setting).visibility)
        ClubStandIn.waitFor { share.visibility == View.VISIBLE }
        share.performClick()
        val clip = (own.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(ClubStandIn.server.url() + "club/invite/" + me.userId, clip.getItemAt(0).text.toString())

        val other = ClubStandIn.user("Otto Other", "otto")
        val theirs = Robolectric.buildActivity(ClubProfileActivity::class.java,
            Intent().putExtra("userId", other.userId)).setup().get()
        // On another user's profile both icons stay GONE, and the screen stays open.
        assertEquals(View.GONE, theirs.findViewById<View>(com.lorrenia.quasato.R.id.iv_share).visibility)
        assertEquals(View.GONE, theirs.findViewById<View>(com.lorrenia.quasato.R.id.iv_setting).visibility)
        assertFalse(theirs.isFinishing)
    }
}
