/*
 * Robolectric tests of the two level popups, with time moved by hand. The experience dialog must
 * show its gain and close itself once a TestScheduler, installed as the RxJava computation
 * scheduler, has been advanced three seconds. The level-up dialog must show its level and reward
 * text, and pass a reward tap to its listener once but not after it is dismissed. Each advance of
 * the scheduler is followed by idling the main looper, so work posted back to the main thread runs
 * before the assertion.
 */
package com.lorrenia.voicex

import android.app.Activity
import android.widget.TextView
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.dialog.LevelExpIncreaseDialog
import com.lorrenia.voicex.user.dialog.LevelIncreaseDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LevelPopupTest {

    /**
     * Undoes the computation scheduler handler set in the first test, so the TestScheduler does
     * not leak into later tests in the same process.
     */
    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun expPopupShowsTheGainAndClosesAfterThreeSeconds() {
        val clock = TestScheduler()
        // Set before the dialog is built and shown, so any computation-scheduled timer it starts
        // runs on this clock rather than on real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is applied before the dialog is created, so its layout inflates under an
        // AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val dialog = LevelExpIncreaseDialog(activity, 30)
        dialog.show()
        // The gain of 30 is expected with a leading space and a plus sign.
        assertEquals(" +30", dialog.findViewById<TextView>(R.id.exp_increase_number).text.toString())
        // At 2 of the 3 seconds the dialog must still be up; the looper idle lets anything the
        // timer posted to the main thread run first.
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)
        // The last second reaches the 3 s mark, after which the dismissal has run.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun levelUpPopupShowsTheLevelAndHandsTheRewardTapOnOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var taps = 0
        val dialog = LevelIncreaseDialog(activity, 7, "Room frame", object : LevelIncreaseDialog.RewardClickListener {
            override fun onRewardClick() {
                taps++
            }
        })
        dialog.show()
        assertEquals("7", dialog.findViewById<TextView>(R.id.level).text.toString())
        // Only the suffix is checked, so whatever label comes before the colon may vary.
        assertTrue(dialog.findViewById<TextView>(R.id.level_reward_text).text.endsWith(": Room frame"))
        // The tap goes to the reward row, not to the text inside it.
        dialog.findViewById<android.view.View>(R.id.level_reward_lay).performClick()
        assertEquals(1, taps)
        // once closed, a late tap no longer reaches the caller
        dialog.dismiss()
        dialog.findViewById<android.view.View>(R.id.level_reward_lay).performClick()
        assertEquals(1, taps)
    }
}
