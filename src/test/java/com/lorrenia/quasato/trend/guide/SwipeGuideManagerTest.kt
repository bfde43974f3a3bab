/*
 * Checks that SwipeGuideManager's two guides each show only once, even when every call uses a new
 * manager. The list guide adds one overlay view to the parent, and a second manager gets null both
 * while it plays and after it has gone. The gesture guide adds an overlay, drives the given
 * detector's swipe release twice and removes itself, and a second call adds nothing. Progress is
 * driven by idling the main looper for a fixed stretch of time.
 */
package com.lorrenia.quasato.trend.guide

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The list's swipe guide and the video pager's gesture guide each show once, play their two rounds and go. */
@RunWith(RobolectricTestRunner::class)
class SwipeGuideManagerTest {

    @Test
    fun guidesShowOnceNotTwice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        parent.addView(list)

        assertNotNull(SwipeGuideManager().show(list, parent))
        // The parent holds the list plus the guide's overlay.
        assertEquals(2, parent.childCount)
        // another screen asking while it plays gets none
        assertNull(SwipeGuideManager().show(list, parent))
        // Ten seconds of looper time let both rounds play out and the overlay be removed, which
        // leaves only the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, parent.childCount)
        assertNull(SwipeGuideManager().show(list, parent))

        // the video guide swipes the pager's gesture detector twice, then goes; it too comes once
        var swipes = 0
        val detector = SwipeGestureDetector(activity, object : SwipeGestureDetector.Listener {
            override fun onSwipeRelease(e1: MotionEvent, e2: MotionEvent) {
                swipes++
            }
        })
        val content = View(activity)
        parent.addView(content)
        SwipeGuideManager().showWithGesture(detector, parent, content)
        // Three children: the list, the content view and the gesture guide's overlay.
        assertEquals(3, parent.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Both swipe releases come from the guide itself; the test sends no touch events of its
        // own.
        assertEquals(2, swipes)
        assertEquals(2, parent.childCount)
        SwipeGuideManager().showWithGesture(detector, parent, content)
        assertEquals(2, parent.childCount)
    }
}
