package com.lorrenia.ktvlib.element

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.ktvlib.network.ApiException
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.bean.TurntableConfig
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
import java.time.Duration

/** The create-turntable panel of a room on the gateway stand-in: the picked entry gold, players and joining reach the room's turntable. */
@RunWith(RobolectricTestRunner::class)
class MultiCreateTurntableElementTest {
    private val server = GatewayStubServer().start()

    @After
    fun tearDown() {
        BubbleUsageStore.release()
        server.stop()
        UserPrefs.currentUserId = null
        UserPrefs.oauthToken = ""
        UserPrefs.isLastTurntableJoin = false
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
    fun pickedSettingsCreateTheRoomsTurntable() {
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

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = MultiCreateTurntableElement(activity)
        activity.setContentView(panel)
        val errors = mutableListOf<ApiException>()
        panel.setCreateTurntableListener(object : MultiCreateTurntableElement.CreateTurntableListener {
            override fun onClose() {}
            override fun onError(e: ApiException) { errors += e }
        })
        panel.setTurntableConfig(TurntableConfig().apply {
            goldList = listOf(10, 50, 100); defaultGold = 50
            peopleNumList = listOf(3, 6); defaultPeopleNum = 6
            rule = "Highest spin wins"
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a layout frame for the rows
        // the entry gold row of 10 is tapped; the player count stays at its default
        val golds = (panel.findViewById<TurntableSettingsSelectorElement>(R.id.gold_selector)).getChildAt(1) as RecyclerView
        golds.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        panel.findViewById<CheckBox>(R.id.turntable_join).isChecked = true
        panel.findViewById<View>(R.id.turntable_ok).performClick()

        waitUntil { server.room(7L).turntable != null && panel.visibility == View.INVISIBLE }
        val turntable = server.room(7L).turntable
        assertEquals(10, turntable.gold)
        assertEquals(6, turntable.countLimit)
        assertTrue(turntable.withMe)
        assertEquals(listOf(1001L), turntable.gameUsersList.map { it.uid })
        assertTrue(errors.isEmpty())
        assertTrue(UserPrefs.isLastTurntableJoin)
    }
}
