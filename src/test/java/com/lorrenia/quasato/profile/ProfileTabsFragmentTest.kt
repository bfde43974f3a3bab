package com.lorrenia.quasato.profile

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.network.UserApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A user's profile tabs: the Profile tab and the tabs the server's profile holds; a page change tells both pages. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabsFragmentTest {

    @Test
    fun showsProfileAndServerTabsAndPassesPageVisibilityOn() {
        val owner = ClubStandIn.user("Tara Tabs", "tara")
        ClubStandIn.loginAs(ClubStandIn.user("Tab Viewer", "tabviewer"))
        // blockingFirst fetches the owner's profile synchronously, before the fragment is built;
        // the viewer is the one logged in, not the owner.
        val profile = UserApiProvider.apiService().getUserProfile(owner.userId).blockingFirst()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ProfileTabsFragment.newInstance(owner.userId, "feed", "profile", null, profile, false)
        // commitNow attaches the fragment synchronously, so its views can be looked up straight
        // afterwards.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val strip = activity.findViewById<SlidingTabLayout>(R.id.vtb_pager)
        val pager = activity.findViewById<ViewPager>(R.id.vpg_pager)
        assertEquals(listOf("Profile", "Moments"), (0 until strip.tabCount).map { strip.getTitleView(it).text.toString() })
        // without a card key the moments tab opens
        assertEquals(1, pager.currentItem)
        // Waits until both child pages exist, because single() below throws if either page is
        // missing.
        ClubStandIn.waitFor { fragment.childFragmentManager.fragments.size == 2 }
        val profilePage = fragment.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val momentsPage = fragment.childFragmentManager.fragments.filterIsInstance<DetailFragment>().single()

        // The assertions follow the assignment with no looper idling in between, so each page's
        // visibility must change during the page change itself.
        pager.currentItem = 0
        assertTrue(profilePage.isPageVisible)
        assertFalse(momentsPage.isPageVisible)
        pager.currentItem = 1
        assertFalse(profilePage.isPageVisible)
        assertTrue(momentsPage.isPageVisible)
        // the Profile tab's page is the user's club profile
        ClubStandIn.waitFor { activity.findViewById<TextView>(R.id.club_tv_full_name)?.text?.isNotEmpty() == true }
        assertEquals("Tara Tabs", activity.findViewById<TextView>(R.id.club_tv_full_name).text.toString())
    }
}
