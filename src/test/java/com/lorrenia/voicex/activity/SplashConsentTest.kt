/*
 * Robolectric tests of VoiceXSplashActivity's timed start, driven by idling the main looper for
 * set durations. With no user and no stored consent, the consent dialog must not be shown at 1900
 * ms but must be shown by 2100 ms. Agreeing stores AppSettings.clubAgreementProtocol and opens
 * ClubLoginActivity, refusing stores nothing and starts nothing, and both finish the splash.
 * Finishing during the wait must keep the delayed start from firing, and a logged-in start with a
 * view link goes straight to PartyTransitActivity with the link's query kept.
 */
package com.lorrenia.voicex.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.lorrenia.club.ClubLoginActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.voicex.PartyTransitActivity
import com.lorrenia.quasato.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashConsentTest {

    /** Starts the splash logged out with no stored consent and clicks the dialog's button. */
    private fun startAndClick(button: Int): VoiceXSplashActivity {
        // Logged out with consent cleared, so the splash must ask for consent instead of moving
        // on.
        ClubStandIn.logOut()
        AppSettings.clubAgreementProtocol = false
        val splash = Robolectric.buildActivity(VoiceXSplashActivity::class.java).setup().get()
        // The dialog is not up at 1900 ms and is up 200 ms later, which bounds its delay between
        // those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // getLatestDialog is the consent dialog shown in that window.
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        return splash
    }

    @Test
    fun agreeingLoggedOutStoresConsentAndOpensTheClubEntry() {
        val splash = startAndClick(R.id.dialog_protocol_agree)
        assertTrue(AppSettings.clubAgreementProtocol)
        assertEquals(ClubLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingStoresNoConsentAndFinishes() {
        val splash = startAndClick(R.id.dialog_protocol_refuse)
        assertFalse(AppSettings.clubAgreementProtocol)
        // Refusing starts no activity at all.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun leavingDuringTheWaitOpensNothing() {
        ClubStandIn.logOut()
        // Consent is already given, so only the finish below can keep the delayed start from
        // opening a screen.
        AppSettings.clubAgreementProtocol = true
        val splash = Robolectric.buildActivity(VoiceXSplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        splash.finish() // as back does
        // This brings the total to 3000 ms, past the 2100 ms bound seen for the dialog, so any
        // pending start would have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aLoggedInStartWithAShareLinkIsRoutedToTheRoom() {
        // A user id and a token in UserPrefs stand for being logged in here; no server login is
        // made.
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "session-1001"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.share.example/party_room?roomId=7"))
        val splash = Robolectric.buildActivity(VoiceXSplashActivity::class.java, link).setup().get()
        // The routed start is read with no looper idle, so routing must happen during setup.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(PartyTransitActivity::class.java.name, next.component?.className)
        // The roomId query parameter reaches the transit screen unchanged.
        assertEquals("7", next.data?.getQueryParameter("roomId"))
        assertTrue(splash.isFinishing)
    }
}
