package com.lorrenia.ktvlib.fragment

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.online.smgateway.GatewayStandInRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The room's hidden debug panel (PartySeatFragment's test entrance) on the gateway stand-in: kick from seat, set admin. */
@RunWith(RobolectricTestRunner::class)
class DebugMethodDialogTest {
    private val room = GatewayStandInRoom()
    private val server = room.server

    @After
    fun tearDown() = room.close()

    private fun waitUntil(done: () -> Boolean) = room.waitUntil(done)

    @Test
    fun panelKicksTheSeatedUserAndSetsAnAdmin() {
        room.enter()
        BubbleUsageStore.joinSeat(102, 0)
        // the room store holds the seat from the gateway's seat push
        waitUntil { BubbleUsageStore.roomData().getSeatItems()?.any { it.seatId == 102 && it.userId == 1001L } == true }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val panel = DebugMethodDialog()
        panel.show(activity.supportFragmentManager, "DebugMethodDialog")
        // Runs the show transaction now, so requireView() below has a view to return.
        activity.supportFragmentManager.executePendingTransactions()
        val root = panel.requireView()
        val input = root.findViewById<EditText>(R.id.edit_text)

        input.setText("1001")
        root.findViewById<android.view.View>(R.id.kick_user_seat).performClick()
        // The kick counts as done once seat 102 in server room 7 reads userId 0L.
        waitUntil { server.room(7L).seats[102]!!.userId == 0L }

        input.setText("2002")
        root.findViewById<android.view.View>(R.id.set_admin).performClick()
        // The set-admin step is complete once the latest toast reads exactly this text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "设置管理员成功" }
        // The panel never set 1001 as admin, yet the set must end holding 1001 together with the
        // new 2002.
        assertEquals(setOf(1001L, 2002L), server.room(7L).admins)
    }
}
