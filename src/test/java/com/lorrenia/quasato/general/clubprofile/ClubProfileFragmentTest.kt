/*
 * Creates a user with one follower, logs in as a third user, and adds ClubProfileFragment for the
 * followed user to a plain FragmentActivity's content view. It uses commitNow, so the views exist
 * at once. Data arrives asynchronously, so the test waits for the name before reading the counts,
 * the join line and the follow button. It then taps the button three times, waiting each time for
 * the label to flip.
 */
package com.lorrenia.quasato.general.clubprofile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Another user's club profile shows the names, follow counts and join date the stand-in holds, with a follow button. */
@RunWith(RobolectricTestRunner::class)
class ClubProfileFragmentTest {

    @Test
    fun showsTheUsersNamesAndFollowCounts() {
        val star = ClubStandIn.user("Petra Profile", "petra")
        // One follower and no followees give the counts of 1 and 0 checked below.
        ClubStandIn.follow(ClubStandIn.user("One Fan", "fan1"), star)
        ClubStandIn.loginAs(ClubStandIn.user("Viewer", "viewer"))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ClubProfileFragment.newInstance(star.userId)).commitNow()
        val name = activity.findViewById<TextView>(R.id.club_tv_full_name)
        ClubStandIn.waitFor { name.text.isNotEmpty() }
        assertEquals("Petra Profile", name.text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.club_tv_followers_num).text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.club_tv_following_num).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.club_iv_follow).visibility)
        // made today by its first login: the day the profile shows in the app's zone
        val today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).toString()
        assertEquals("Joined $today", activity.findViewById<TextView>(R.id.club_tv_user_joined_time).text.toString())
        // taps follow, unfollow and follow again
        val follow = activity.findViewById<TextView>(R.id.club_iv_follow)
        val labels = listOf(activity.getString(R.string.club_follow_user), activity.getString(R.string.club_unfollow_user))
        assertEquals(labels[0], follow.text.toString())
        // After tap i the label becomes labels[(i + 1) % 2]: unfollow, follow, unfollow for i = 0,
        // 1, 2. Each wait lets the previous request settle before the next tap.
        repeat(3) { i -> follow.performClick(); ClubStandIn.waitFor { follow.text.toString() == labels[(i + 1) % 2] } }
    }
}
