/*
 * Robolectric tests of MusicSearchSelectActivity, started through its createIntent with
 * MusicSelectBean rows built from local file paths. The first test taps select all, unpicks one
 * row by tapping it and then confirms. It expects MusicSelectionCache.secondaryMusicList to hold
 * only the remaining picked song, stamped with an addTime, the row already in the playlist to be
 * skipped, and the screen to finish. The second test recreates the activity and expects the same
 * number of rows.
 */
package com.lorrenia.voicex

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.db.voicex.bean.LocalMusicBean
import com.lorrenia.voicex.music.bean.MusicSelectBean
import com.lorrenia.voicex.musiccache.MusicSelectionCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicSearchSelectActivityTest {

    /**
     * Each song gets a distinct path under /music, and all share the same parent path.
     */
    private fun song(name: String) = MusicSelectBean(LocalMusicBean(musicPath = "/music/$name.mp3", musicParentPath = "/music"))

    @Test
    fun pickedSongsGoBackThroughTheCache() {
        val first = song("a")
        // isRepeatAdd marks this song as already in the playlist, so select all leaves it out.
        val inPlaylist = song("b").apply { isRepeatAdd = true }
        val tapped = song("c")
        val intent = MusicSearchSelectActivity.createIntent(RuntimeEnvironment.getApplication(), arrayListOf(first, inPlaylist, tapped))
        val activity = Robolectric.buildActivity(MusicSearchSelectActivity::class.java, intent).setup().get()

        // Select all picks every song not already in the playlist; a row tap then unpicks one.
        val selectAll = activity.findViewById<View>(R.id.local_music_select_all_lay)
        // A positive height shows the select-all row was laid out, and a non-empty done label
        // shows the screen's texts were bound.
        assertTrue(selectAll.height > 0 && activity.findViewById<TextView>(R.id.local_music_select_done).text.isNotEmpty())
        selectAll.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.type_recycler_view)
        // The list is measured and laid out by hand in a 1000 by 2000 box, so its holders are
        // bound before position 2 is looked up.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Position 2 is song c, which select all had picked, so this tap unpicks it.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        activity.findViewById<View>(R.id.local_music_select_done).performClick()

        // Of a, b and c, only a is left: b was never picked and c was unpicked.
        assertEquals(listOf(first), MusicSelectionCache.secondaryMusicList)
        assertTrue(first.musicBean!!.addTime > 0)
        // An unpicked song keeps its zero addTime.
        assertEquals(0L, tapped.musicBean!!.addTime)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSongsStayWhenTheScreenIsRecreated() {
        val intent = MusicSearchSelectActivity.createIntent(RuntimeEnvironment.getApplication(), arrayListOf(song("a"), song("b")))
        val controller = Robolectric.buildActivity(MusicSearchSelectActivity::class.java, intent).setup()
        // recreate runs the destroy and rebuild cycle, so the two rows must come back after the
        // screen is rebuilt.
        controller.recreate()
        assertEquals(2, controller.get().findViewById<RecyclerView>(R.id.type_recycler_view).adapter!!.itemCount)
    }
}
