/*
 * Feeds VideoDurationFilter hand-made MediaItems, whose last argument is the duration in
 * milliseconds. It checks for the rejection message at 4999 and 600001 and for no result at the
 * bounds 5000 and 600000.
 */
package com.lorrenia.photoalbum

import com.lorrenia.photoalbum.filter.VideoDurationFilter
import com.lorrenia.photoalbum.internal.model.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Only videos from 5 s to 10 min (both inclusive) pass; images are not this filter's business. */
@RunWith(RobolectricTestRunner::class)
class VideoDurationFilterTest {

    @Test
    fun videosOutside5sTo10minAreRejected() {
        val context = RuntimeEnvironment.getApplication()
        val filter = VideoDurationFilter()
        // Only the duration changes between video cases; the mime type, path and size stay fixed.
        fun video(ms: Long) = MediaItem("video/mp4", "/sdcard/v.mp4", 1024, ms)

        // One millisecond under 5000 is rejected with the too-short message.
        assertEquals("The video must be at least 5 seconds long", filter.filter(context, video(4999))?.message)
        assertNull(filter.filter(context, video(5000)))
        // 600000 ms is exactly 10 minutes and still passes.
        assertNull(filter.filter(context, video(600000)))
        assertEquals("The video must be at most 10 minutes long", filter.filter(context, video(600001))?.message)
        // An image with duration 0 gets a null result, so the duration rule is not applied to it.
        assertNull(filter.filter(context, MediaItem("image/jpeg", "/sdcard/p.jpg", 1024, 0)))
    }
}
