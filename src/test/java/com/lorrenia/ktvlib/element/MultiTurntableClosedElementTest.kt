/*
 * Places the closed-turntable notice in a full-screen FrameLayout and checks its laid-out height.
 * It then taps the ok button and, a second time, the notice itself, and asserts that the notice
 * ends invisible and that its listener heard exactly one change.
 */
package com.lorrenia.ktvlib.element

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.ktvlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultiTurntableClosedElementTest {

    @Test
    fun theClosedNoticeKeepsItsOwnHeightAndOkHidesItAndTellsItsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notice = MultiTurntableClosedElement(activity)
        val room = FrameLayout(activity)
        // The WRAP_CONTENT height lets the notice size itself to its content; the height check
        // below depends on this.
        room.addView(notice, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        activity.setContentView(room)
        // Idling the main looper runs the layout pass, so the heights read next are real values.
        shadowOf(Looper.getMainLooper()).idle()
        // the notice takes its own height, not the room's, so a tap on the room beside it doesn't dismiss it
        assertTrue(notice.height in 1 until room.height / 2)
        val seen = mutableListOf<Boolean>()
        // The listener is registered after layout, so only the changes caused by the taps are
        // recorded.
        notice.onVisibilityChangedListener = object : VisibilityListener {
            override fun onPanelVisibilityChanged(view: View, visible: Boolean) {
                seen += visible
            }
        }

        notice.findViewById<View>(R.id.turntable_ok).performClick()
        // A second tap on the hidden notice changes nothing.
        notice.performClick()

        assertEquals(View.INVISIBLE, notice.visibility)
        // Exactly one false is recorded: the ok tap hid the notice once, and the second tap
        // reported nothing.
        assertEquals(listOf(false), seen)
    }
}
