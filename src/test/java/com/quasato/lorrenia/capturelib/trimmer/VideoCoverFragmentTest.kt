/*
 * Robolectric test of VideoCoverFragment's cover editing. ShadowMediaMetadataRetriever supplies
 * the size and duration for a fake path, and the fragment is created at 2500 ms inside Host. After
 * the looper idles, the test checks the seek position, the default sticker and a sticker picked
 * from the list. It then taps the new sticker twice and enters text in StickerInputDialog. Finally
 * saveCover must leave both stickers in the presenter's stickerModels, the second holding the
 * edited text.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.sticker.StickerLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The cover editor puts the picked frame back on its seek bar, adds a picked sticker style and saves a sticker's edited text. */
@RunWith(RobolectricTestRunner::class)
class VideoCoverFragmentTest {
    /**
     * The fragment is hosted by an activity that implements LogParamsInterface, whose log params
     * name the page cover.
     */
    class Host : FragmentActivity(), LogParamsInterface {
        override fun getLogParams(): Map<String, Any?> = mapOf("page" to "cover")
    }

    /**
     * Runs everything queued on the main looper; it is called after each step that posts UI work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theFrameComesBackAndAStickersTextIsSavedWithTheCover() {
        val path = "/videos/cover_test.mp4"
        // Metadata is keyed by path, so the fragment must read this same path to see 720 by 1280
        // and 10000 ms.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = VideoCoverFragment.newInstance(CaptureInfo(path, "My song"), 2500, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()

        // 2500 ms of a 10 s video: a quarter of the seek bar
        assertEquals(2500, fragment.seekProgress)
        val stickers = activity.findViewById<StickerLayout>(R.id.layout_sticker)
        // One sticker is there before any pick; the pick below makes two.
        assertEquals(1, stickers.childCount)
        // The click goes to iv_sticker inside the first row, not to the row itself.
        activity.findViewById<RecyclerView>(R.id.video_sticker_rv).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<android.view.View>(R.id.iv_sticker).performClick()
        idle()
        assertEquals(2, stickers.childCount)

        // a tap makes the new sticker active, a second tap edits its text
        val added = stickers.getChildAt(1)
        repeat(2) {
            // Aims at the center of the new sticker in the layout's coordinates, recomputed from
            // its bounds each round.
            val x = (added.left + added.right) / 2f
            val y = (added.top + added.bottom) / 2f
            // Each tap is a down and an up at the same point with zero times, sent through the
            // layout so its touch handling sees them.
            stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle()
        // The input dialog is found by its tag, sticker_input.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("sticker_input") as StickerInputDialog).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.et_sticker_input)!!.setText("Hello\ncover")
        // The positive button commits the entered text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        fragment.saveCover()
        val saved = fragment.presenter.stickerModels
        assertEquals(2, saved.size)
        // The typed newline is saved as a space: Hello\ncover becomes Hello cover.
        assertEquals("Hello cover", saved[1].drawText)
        // The sticker added from row 0 is expected to carry styleId 0.
        assertEquals(0, saved[1].styleId)
    }
}
