package com.lorrenia.ktvlib.element

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.network.ApiException
import com.lorrenia.quasato.online.bean.TurntableConfig
import com.lorrenia.quasato.online.smgateway.GatewayStandInRoom
import com.lorrenia.quasato.user.UserPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The create-turntable panel of a room on the gateway stand-in: the picked entry gold, players and joining reach the room's turntable. */
@RunWith(RobolectricTestRunner::class)
class MultiCreateTurntableElementTest {
    private val room = GatewayStandInRoom()
    private val server = room.server

    @After
    fun tearDown() {
        room.close()
        // The test ends with this shared preference set to true, so it is reset here to keep it
        // from leaking into later tests.
        UserPrefs.isLastTurntableJoin = false
    }

    private fun waitUntil(done: () -> Boolean) = room.waitUntil(done)

    /** The values a selector shows marked: its rows on screen that are selected. */
    private fun shownSelected(panel: View, id: Int): List<String> {
        // getChildAt(1) expects the selector's second child to be its RecyclerView of rows; the
        // cast fails if that layout changes.
        val list = panel.findViewById<TurntableSettingsSelectorElement>(id).getChildAt(1) as RecyclerView
        // A row counts only if it lies fully inside the list's width, so a selected row scrolled
        // partly off the right edge is not reported. For example, with a list width of 300, a row
        // whose right edge is 320 is dropped.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isSelected && it.right <= list.width }
            .map { it.findViewById<TextView>(R.id.tv_value).text.toString() }
    }

    @Test
    fun pickedSettingsCreateTheRoomsTurntable() {
        room.enter()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = MultiCreateTurntableElement(activity)
        activity.setContentView(panel)
        val errors = mutableListOf<ApiException>()
        panel.setCreateTurntableListener(object : MultiCreateTurntableElement.CreateTurntableListener {
            override fun onClose() {}
            override fun onError(e: ApiException) { errors += e }
        })
        panel.setTurntableConfig(TurntableConfig().apply {
            // The panel would send the default of 50 if no row were tapped; the test taps index 0,
            // which is 10, to show that the pick overrides the default.
            goldList = listOf(10, 50, 100); defaultGold = 50
            // No people row is tapped, so the default of 6 must reach the server unchanged.
            peopleNumList = listOf(3, 6); defaultPeopleNum = 6
            rule = "Highest spin wins"
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a layout frame for the rows
        // the entry gold row of 10 is tapped; the player count stays at its default
        val golds = (panel.findViewById<TurntableSettingsSelectorElement>(R.id.gold_selector)).getChildAt(1) as RecyclerView
        // Position 0 is the first entry of goldList, which is 10. The view holder exists only
        // after the layout frame above has run; otherwise the !! throws.
        golds.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        panel.findViewById<CheckBox>(R.id.turntable_join).isChecked = true
        // A second frame lets the selection from the tap redraw before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Gold comes first and people second, the same order as the list built in the assertion
        // below.
        val shown = shownSelected(panel, R.id.gold_selector) + shownSelected(panel, R.id.people_number_selector)
        panel.findViewById<View>(R.id.turntable_ok).performClick()

        // The test waits on both conditions, because a turntable on the server alone does not show
        // that the panel handled the reply and hid itself.
        waitUntil { server.room(7L).turntable != null && panel.visibility == View.INVISIBLE }
        val turntable = server.room(7L).turntable
        assertEquals(10, turntable.gold)
        assertEquals(6, turntable.countLimit)
        assertEquals(listOf("${turntable.gold}", "${turntable.countLimit}"), shown) // what is sent is what was shown picked
        assertTrue(turntable.withMe)
        // With the join box checked, 1001 is the only player listed.
        assertEquals(listOf(1001L), turntable.gameUsersList.map { it.uid })
        // onError never fired during the create.
        assertTrue(errors.isEmpty())
        assertTrue(UserPrefs.isLastTurntableJoin)
    }
}
