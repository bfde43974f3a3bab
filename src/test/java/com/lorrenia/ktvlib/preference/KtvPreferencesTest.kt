/*
 * Switches the current user by writing UserPrefs directly, then reads
 * KtvPreferences.clubRaisedHandGuide for each user. The flag starts true for every user. Clearing
 * it for one uid leaves another uid's flag untouched, and it is still cleared after switching
 * back.
 */
package com.lorrenia.ktvlib.preference

import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.UserPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The raised-hand guide of the room's hand box (PartySeatFragment) shows once for each user, also after a user switch. */
@RunWith(RobolectricTestRunner::class)
class KtvPreferencesTest {

    @After
    fun tearDown() {
        ClubStandIn.logOut()
    }

    /**
     * Only the two preferences are written; no server or session object is involved.
     */
    private fun loginAs(uid: String) {
        UserPrefs.currentUserId = uid
        UserPrefs.oauthToken = "token-$uid"
    }

    @Test
    fun raisedHandGuideIsOncePerUser() {
        // This is set first so the preference code can reach the Robolectric application.
        App.INSTANCE = RuntimeEnvironment.getApplication()
        loginAs("3001")
        assertEquals(true, KtvPreferences.clubRaisedHandGuide)
        KtvPreferences.clubRaisedHandGuide = false // shown to 3001

        loginAs("3002")
        assertEquals(true, KtvPreferences.clubRaisedHandGuide)
        loginAs("3001")
        // Back on 3001, the false stored before the switch is read again.
        assertEquals(false, KtvPreferences.clubRaisedHandGuide)
    }
}
