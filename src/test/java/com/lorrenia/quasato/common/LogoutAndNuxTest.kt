/*
 * Covers two flows on one application instance: logging out from Settings, and routing by
 * navigateNuxStep. Started activities are read one at a time from the application's shadow queue,
 * so each assertion takes the start made by the step just before it. AppSettings values carry over
 * between calls. The NUX test therefore sets them in order: first with a content language pending,
 * then with the flag off.
 */
package com.lorrenia.quasato.common

import android.os.Looper
import android.view.View
import com.lorrenia.club.ClubLoginActivity
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.StartUpLoadersTest
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity
import com.lorrenia.quasato.user.guide.NuxLanguageActivity
import com.lorrenia.quasato.user.model.NuxStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LogoutAndNuxTest {
    companion object {
        /** The loaders this test waits for stop at Glide's tag id if an earlier class used a Glide view target. */
        @JvmStatic
        @BeforeClass
        fun clearGlideTagId() = StartUpLoadersTest.clearGlideTagId()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Takes only the next queued start, not the last. Any start left over from an earlier step
     * would be read first.
     */
    private fun nextStartedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun logoutInSettingsEndsTheSessionOnTheServerClosesTheScreensAndOpensTheEntryScreen() {
        ClubStandIn.loginAs(ClubStandIn.user("Leaving User", "leaver"))
        ClubStandIn.waitFor { QuasaToApplication.loaders.all { it.isCompleted } }
        val home = Robolectric.buildActivity(ClubMainActivity::class.java).setup().get()
        assertTrue(UserManager.isLogin)
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        // the Me tab's Settings row, and Log out there
        home.findViewById<View>(R.id.main_tab_me).performClick()
        home.findViewById<View>(R.id.rl_settings).performClick()
        // Settings is built from the intent that the home activity queued on its own shadow, so it
        // gets whatever extras the app set.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.btn_log_out).performClick()
        // Runs the work posted by the logout click before the screens and the login state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserManager.isLogin)
        assertTrue(home.isFinishing && settings.isFinishing)
        assertEquals(ClubLoginActivity::class.java.name, nextStartedClass())
        // The server's record of the logout call is waited for, not checked at once, since it may
        // arrive after the local checks pass.
        ClubStandIn.waitFor { ClubStandIn.server.requests.any { it.pathAndQuery.contains("users/logout") && it.status == 200 } }
    }

    @Test
    fun nuxStepsRouteToTheDeferredLanguageOrTheAskedStep() {
        // a deferred language that is listed is applied once, then home
        AppSettings.needContentLanguageSet = true
        AppSettings.preferContentLanguage = "ja"
        // With null no step is asked for, so the pending language decides the route.
        navigateNuxStep(app, null)
        assertEquals("ja", AppSettings.contentLanguageCode)
        assertEquals(Locale("ja", "JP"), app.resources.configuration.locales[0])
        // The preference is cleared once applied, so it cannot be applied a second time.
        assertEquals("", AppSettings.preferContentLanguage)
        assertEquals(ClubMainActivity::class.java.name, nextStartedClass())
        // nothing left to apply: the language step is shown instead
        navigateNuxStep(app, NuxStep.SupportSteps.PYML)
        // needContentLanguageSet is still true here, so even a PYML request leads to the language
        // screen.
        assertEquals(NuxLanguageActivity::class.java.name, nextStartedClass())

        // With the flag off, the requested step alone picks the screen.
        AppSettings.needContentLanguageSet = false
        navigateNuxStep(app, NuxStep.SupportSteps.AGE_VERIFICATION)
        assertEquals(CheckAgeActivity::class.java.name, nextStartedClass())
        navigateNuxStep(app, NuxStep.SupportSteps.PYML)
        assertEquals(NuxGuideFriendsActivity::class.java.name, nextStartedClass())
        navigateNuxStep(app, null)
        assertEquals(ClubMainActivity::class.java.name, nextStartedClass())
    }
}
