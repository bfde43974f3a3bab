package com.lorrenia.ktvlib.chatstream

import android.content.Context
import android.os.Looper
import android.view.View
import com.lorrenia.framework.App
import com.lorrenia.framework.smgateway.proto.CommandProto
import com.lorrenia.framework.smgateway.proto.GatewayProto
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.tap
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.quasato.general.event.FloatWindowEvent
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** A minimised room (MultiVoiceFragment.startPartySession) in its floating window: gateway and engine events, closing, minimising again. */
@RunWith(RobolectricTestRunner::class)
class PartyFloatWindowControllerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        PartyFloatWindowController.stop()
        PartyFloatWindowController.dismiss()
        BubbleUsageStore.setListener(null)
        RxJavaPlugins.setErrorHandler(null)
    }

    private fun floatViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
            .filter { it.findViewById<View>(R.id.party_float_window_icon) != null }

    /** What startPartySession does once the room screen is minimised. */
    private fun minimise() {
        PartyFloatWindowController.setWindow(PartyMultiChatStreamController)
        PartyFloatWindowController.show()
        BubbleUsageStore.setListener(PartyFloatWindowController)
        PartyMultiChatStreamController.setEventListener(PartyFloatWindowController)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun windowFollowsGatewayAndEngineEventsAndOpensAgainAfterClosing() {
        App.INSTANCE = app
        val crashes = mutableListOf<Throwable>() // what the app would crash on
        RxJavaPlugins.setErrorHandler { crashes += it }
        minimise()
        assertEquals(1, floatViews().size)

        // a finger on the floating room cover opens the room again
        BubbleUsageStoreHolder.store.room = RoomBean().apply { id = 7 }
        tap(floatViews()[0].findViewById(R.id.party_float_window_container))
        assertEquals("7", shadowOf(app).nextStartedActivity.getStringExtra("roomId"))

        // the gateway says the song stopped: the stream controller window stays as it is
        val songStopped = CommandProto.RoomMsg.newBuilder().setDynamicMsg(
            GatewayProto.DynamicMsg.newBuilder().setType(RoomMessageCommand.MessageType.KTV_NOTIFY)
                .setData(GatewayProto.KtvNotify.newBuilder().setNotifyType(3).build().toByteString())
        ).build()
        BubbleUsageStore.onEvent(900403, RoomMessageCommand(songStopped.toByteArray()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Throwable>(), crashes)
        assertTrue(PartyFloatWindowController.isShowing())

        // the engine reports the room closed: the window tells the code and goes
        PartyMultiChatStreamController.onRoomClosed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" : 730005)"))
        assertFalse(PartyFloatWindowController.isShowing())
        assertEquals(0, floatViews().size)

        // minimised again, the window still closes on the app's FloatWindowEvent
        minimise()
        assertEquals(1, floatViews().size)
        EventBus.getInstance().post(FloatWindowEvent(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PartyFloatWindowController.isShowing())
        assertEquals(0, floatViews().size)
    }
}
