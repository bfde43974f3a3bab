package com.lorrenia.ktvlib.element

import android.app.Activity
import android.view.View
import com.lorrenia.ktvlib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiTurntableClosedElementTest {

    @Test
    fun okHidesTheClosedNoticeAndTellsItsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notice = MultiTurntableClosedElement(activity)
        activity.setContentView(notice)
        val seen = mutableListOf<Boolean>()
        notice.onVisibilityChangedListener = object : VisibilityListener {
            override fun onVisibilityChanged2(view: View, visible: Boolean) {
                seen += visible
            }
        }

        notice.findViewById<View>(R.id.turntable_ok).performClick()
        // A second tap on the hidden notice changes nothing.
        notice.performClick()

        assertEquals(View.INVISIBLE, notice.visibility)
        assertEquals(listOf(false), seen)
    }
}
