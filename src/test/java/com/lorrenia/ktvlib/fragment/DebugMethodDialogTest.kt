package com.lorrenia.ktvlib.fragment

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.App
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.gateway.GatewayStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The room's hidden debug panel (PartySeatFragment's test entrance) on the gateway stand-in: kick from seat, set admin. */
@RunWith(RobolectricTestRunner::class)
class DebugMethodDialogTest {
    private val server = GatewayStubServer().start()

    @After
    fun tearDown() {
        BubbleUsageStore.release()
        server.stop()
        UserPrefs.currentUserId = null
        UserPrefs.oauthToken = ""
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun panelKicksTheSeatedUserAndSetsAnAdmin() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        UserPrefs.currentUserId = "1001"
        UserPrefs.oauthToken = "token"
        val codes = mutableListOf<Int>()
        BubbleUsageStore.setListener(object : PartyRoomEventListener {
            override fun onEvent(code: Int, obj: Any?) { codes += code }
            override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) {}
            override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) {}
        })
        val (host, port) = server.address().split(":")
        BubbleUsageStore.open(RoomBean().apply { id = 7; gateway = RoomBean.Gateway(host, port.toInt()) })
        waitUntil { 700001 in codes }
        BubbleUsageStore.joinRoom()
        waitUntil { 700010 in codes }
        BubbleUsageStore.joinSeat(102, 0)
        waitUntil { server.room(7L).seats[102]!!.userId == 1001L }
        BubbleUsageStore.fetchSeats()
        waitUntil { 720001 in codes }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val panel = DebugMethodDialog()
        panel.show(activity.supportFragmentManager, "DebugMethodDialog")
        activity.supportFragmentManager.executePendingTransactions()
        val root = panel.requireView()
        val input = root.findViewById<EditText>(R.id.edit_text)

        input.setText("1001")
        root.findViewById<android.view.View>(R.id.kick_user_seat).performClick()
        waitUntil { server.room(7L).seats[102]!!.userId == 0L }

        input.setText("2002")
        root.findViewById<android.view.View>(R.id.set_admin).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "设置管理员成功" }
        assertEquals(setOf(1001L, 2002L), server.room(7L).admins)
    }
}
