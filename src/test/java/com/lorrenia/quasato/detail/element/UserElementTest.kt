/*
 * Builds a UserElement directly from an attribute set that carries a plain and a VIP name colour,
 * then runs its inflate hook by reflection. It binds another user with a VIP level, a time stamp
 * and an address, and checks the name, colour, day and address views. Clicking the avatar must
 * start RedirectActivity with that user's profile link. Clicking the follow toggle must hide it,
 * show a toast and leave a POST on ClubStandIn's server.
 */
package com.lorrenia.quasato.detail.element

import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The author row shows a user's name (VIP colour from its own attribute), time and address; its avatar opens the profile, its toggle follows. */
@RunWith(RobolectricTestRunner::class)
class UserElementTest {

    @Test
    fun rowShowsTheUserAndTheToggleFollows() {
        val me = ClubStandIn.user("Ann Lee", "Ann")
        val bob = ClubStandIn.user("Bob Ray", "Bob")
        ClubStandIn.loginAs(me)
        // Blue is the plain name colour and green the VIP one. The user bound below has VIP level
        // 2, so green is expected.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.userElementNameColor, "#FF0000FF")
            .addAttribute(R.attr.userElementVipColor, "#FF00FF00")
            .build()
        val element = UserElement(RuntimeEnvironment.getApplication(), attrs)
        // as the layout inflater does once the element's children are in
        UserElement::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(element)

        // The stamp is in seconds and is expected to appear as a year-month-day string.
        element.bindUser(UserModel().apply { userID = bob.userId; stageName = "Bob"; vipLevel = 2 }, 1577966400L, "Paris")

        val name = element.findViewById<UserNameView>(R.id.csm_name)
        assertEquals("Bob", name.text.toString())
        assertEquals(Color.GREEN, name.currentTextColor)
        assertEquals("2020-01-02", element.findViewById<TextView>(R.id.txt_stamp).text.toString())
        assertEquals("Paris", element.findViewById<TextView>(R.id.txt_address).text.toString())

        // the avatar opens Bob's profile by its link
        element.findViewById<View>(R.id.csm_avatar).performClick()
        // Read from the application's queue, since the element is not inside an activity.
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, link.component!!.className)
        assertEquals("imy://profile?userId=${bob.userId}", link.dataString)

        val toggle = element.findViewById<ToggleButton>(R.id.tgl_follow)
        toggle.performClick()
        // Checked before any wait, because the toggle hides on the click itself.
        assertEquals(View.GONE, toggle.visibility)
        ClubStandIn.waitFor { ShadowToast.getTextOfLatestToast() == "Followed" }
        // The recorded POST with status 200 shows the follow reached the server, not only that a
        // toast appeared.
        assertTrue(ClubStandIn.server.requests.any {
            it.method == "POST" && it.pathAndQuery == "/club/users/${bob.userId}/follow" && it.status == 200
        })
    }
}
