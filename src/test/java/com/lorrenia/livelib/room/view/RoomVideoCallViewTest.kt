/*
 * Builds the call window in the anchor role, with the computation scheduler replaced by a
 * TestScheduler, so the test moves time forward by hand through tick. The listener records each
 * end of a call request as a pair of the user and a timeout flag in ended. The first test runs the
 * answer countdown to its end. The second connects while the connecting animation is running and
 * waits for the animation to finish.
 */
package com.lorrenia.livelib.room.view

import android.app.Activity
import android.os.Looper
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-room call window's states: the 30 s wait for an answer, and a connect during the connecting pulse. */
@RunWith(RobolectricTestRunner::class)
class RoomVideoCallViewTest {
    /**
     * This is a virtual clock: the view's timers advance only when tick calls advanceTimeBy.
     */
    private val clock = TestScheduler()
    private val ended = mutableListOf<Pair<UserInfo?, Boolean>>()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun callView(): RoomVideoCallView {
        // The hook is installed before the view is built, so any timer the view creates runs on
        // the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return RoomVideoCallView(activity, CallRole.Role.ANCHOR).also {
            activity.setContentView(it)
            it.setRoomVideoCallListener(object : RoomVideoCallView.RoomVideoCallListener {
                override fun onCallAction(action: Int, userInfo: UserInfo?) {}
                override fun onCallRequest(userInfo: UserInfo?, isTimeout: Boolean) {
                    ended += userInfo to isTimeout
                }
                override fun onCameraClick() {}
            })
        }
    }

    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Timer results posted to the main looper run here, after the clock has moved.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCallWaitsForItsAnswerUntilThirtySecondsHavePassedAndThenEndsAsATimeout() {
        val view = callView()
        val caller = UserInfo(42, "caller")
        // The count starts at 12. After 17 s it reads 29, and the 18th second brings it to 30,
        // which ends the wait.
        view.showCall(caller, 12)
        assertTrue(view.isWaitingForAnswer())

        tick(17)
        // 12 + 17 = 29, one second short of the limit, so no call has ended yet.
        assertEquals(29L, view.currentCountDownTime)
        assertTrue(ended.isEmpty())
        // The 18th second brings the count to 30, which ends the call as a timeout.
        tick(1)
        assertTrue(view.isIdle())
        // There is one entry: the caller, with isTimeout set to true.
        assertEquals(listOf<Pair<UserInfo?, Boolean>>(caller to true), ended)
        // The view drops the caller once it is idle.
        assertNull(view.userInfo)
    }

    @Test
    fun aConnectDuringTheConnectingPulseShowsTheVideoCallOnceThePulseHasEnded() {
        val view = callView()
        // Passing true here puts the view into the connecting state, which runs the pulse
        // animation.
        view.updateVideoCall(RoomVideoCallView.VideoCallModel(1, "42", true, UserInfo(42, "caller")), true)
        assertTrue(view.isConnecting())

        // The connected state is set at once, while the connecting animation view stays in place.
        view.onLiveConnectSuccess(RoomVideoCallView.VideoCallStatus(42, "42", true, 0))
        assertTrue(view.isConnected())
        // The pulse view is still present right after the connect.
        assertTrue(view.findViewById<RoomVideoCallLoadingView>(com.lorrenia.livelib.R.id.room_video_call_connecting_anim_rl) != null)

        // Waits out the full pulse run, the number of pulses times the pulse length, plus a 100 ms
        // margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RoomVideoCallLoadingView.CONNECTING_PULSES * RoomVideoCallLoadingView.PULSE_MS + 100))
        // The camera view is checked only after the pulse has ended.
        assertTrue(view.findViewById<android.view.View>(com.lorrenia.livelib.R.id.room_video_call_camera) != null)
    }
}
