/*
 * Runs the two preview adapters inside a plain activity that uses the preview theme.
 * PreviewPagerAdapter runs on a ViewPager, and PreviewBottomAdapter on a horizontal RecyclerView.
 * The image helper writes small PNG files into the cache dir, so the adapters load real files.
 * layOut idles the main looper and then forces a 480x800 measure and layout, so the child views
 * exist and have positions to inspect.
 */
package com.lorrenia.photoalbum.internal.ui.preview

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.model.MediaItem
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The album preview: the pager's pages for the chosen images with their swipes, and the thumbnail strip's selection. */
@RunWith(RobolectricTestRunner::class)
class PreviewAdaptersTest {
    /**
     * The theme is applied after setup, before any adapter inflates its views.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.lorrenia.quasato.R.style.PhotoAlbumPreviewTheme) }

    private fun image(name: String): String = File(activity.cacheDir, name).apply {
        // An 8x8 bitmap is enough to make a decodable file; PNG is lossless, so the quality value
        // of 100 has no effect.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private fun layOut(view: View) {
        // Idling first lets posted adapter updates run before the measure.
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    @Test
    fun pagerShowsTheItemsAndPassesASwipeOn() {
        // A generated id gives the pager an id of its own in the view hierarchy.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        val adapter = PreviewPagerAdapter()
        pager.adapter = adapter
        adapter.setItems(listOf(image("a.png"), image("b.png")))
        layOut(pager)
        // Two items give two page children, because the ViewPager's default offscreen limit of 1
        // builds the second page next to the first.
        assertEquals(2, pager.childCount)
        val page = pager.getChildAt(0) as ImageViewTouch

        var swipedLeft: Boolean? = null
        adapter.setSwipeListener { swipedLeft = it }
        val t = SystemClock.uptimeMillis()
        // Four events 10 ms apart at x = 400, 300, 200 and 100 make a right-to-left drag of 300 px
        // along y = 400.
        val moves = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        moves.forEachIndexed { i, action ->
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, 400f - i * 100f, 400f, 0))
        }
        // true means the swipe was reported as going left.
        assertEquals(true, swipedLeft)

        // emptied, the pager is told so and lays out again
        adapter.setItems(null)
        // A count of 0 after passing null shows that setItems treats null as an empty list.
        layOut(pager)
        assertEquals(0, adapter.count)
    }

    @Test
    fun stripHighlightsTheAddedItemAndReportsAClickedOne() {
        val strip = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) }
        activity.setContentView(strip)
        val adapter = PreviewBottomAdapter()
        strip.adapter = adapter
        // These items use the two-argument MediaItem, which takes only the mime type and the path.
        val first = MediaItem("image/png", image("c.png"))
        val second = MediaItem("image/png", image("d.png"))
        adapter.setItems(listOf(first))
        // The appended second item is the one the strip highlights.
        adapter.addItem(second)
        var clicked: MediaItem? = null
        adapter.setListener(object : PreviewBottomAdapter.PreviewBottomListener {
            override fun onItemSelected(item: MediaItem) { clicked = item }
            override fun onIndexSelected(index: Int) {}
        })
        // The listener is set before layout, so clicks on the bound rows reach it.
        layOut(strip)
        // The first row has no background, which means it is not highlighted.
        assertNull(strip.getChildAt(0).findViewById<FrameLayout>(R.id.fl_parent).background)
        // The added row carries the highlight background.
        assertNotNull(strip.getChildAt(1).findViewById<FrameLayout>(R.id.fl_parent).background)
        strip.getChildAt(0).performClick()
        // Clicking row 0 reports that row's own item, not the highlighted one.
        assertEquals(first, clicked)
    }
}
