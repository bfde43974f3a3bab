/*
 * Checks BaseConnectionActivity's overlay, a ConnectionView added as the first child of the chat
 * container. A failing IM token keeps RongCloud disconnected so the overlay shows; with a valid
 * token, the reconnect button connects it, hides the overlay and calls onConnectionRestored once.
 * The second test feeds one extra DISCONNECTED event through the EventBus while the automatic
 * reconnect runs, and counts shown dialogs to prove no second reconnect began.
 */
package com.lorrenia.chatlib.connect

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.event.ConnectionEvent
import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.RongCloudServer
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The chat screen's guard: overlay while RongCloud is down, gone once it connects. */
@RunWith(RobolectricTestRunner::class)
class ConnectionGuardTest {

    /**
     * presenter is null, and restored counts onConnectionRestored calls.
     */
    class GuardedActivity : BaseConnectionActivity<MvpPresenter<*>, BaseDetailCallback>() {
        var restored = 0
        override fun createPresenter(): MvpPresenter<*>? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the AppCompat base has an AppCompat theme
            // when it starts.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            // The container carries R.id.chat_container, the id the tests read the overlay from.
            setContentView(FrameLayout(this).apply { id = R.id.chat_container })
        }
        override fun onConnectionRestored() { restored++ }
    }

    @Test
    fun overlayShowsWhileDisconnectedAndHidesOnConnect() {
        val me = "guard${System.nanoTime()}"
        UserManager.onLoggedIn(LoginResultModel().apply {
            sid = "sid"; token = "token"; user = UserModel().apply { userID = me; imUserID = me }
        })
        ChatManager.logout()
        // A token the server never issued keeps the connect failing.
        UserPrefs.imToken = "not-a-token"
        val activity = Robolectric.buildActivity(GuardedActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The overlay is child 0 of the container; the cast fails if anything else sits there.
        val overlay = activity.findViewById<FrameLayout>(R.id.chat_container).getChildAt(0) as ConnectionView
        assertEquals(View.VISIBLE, overlay.visibility)

        UserPrefs.imToken = RongCloudServer.getInstance().getToken(me)
        // The reconnect button connects with the valid token now stored.
        overlay.findViewById<View>(R.id.chatlib_btn_reconnect).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(RongIMClient.getInstance().currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
        // Exactly one restore: the one connect calls onConnectionRestored once.
        assertEquals(1, activity.restored)
    }

    @Test
    fun aStrayEventDuringTheAutomaticReconnectStartsNoOther() {
        ChatManager.logout()
        UserPrefs.imToken = "not-a-token"
        // the app is in the foreground already: its own chat connect on coming to the foreground is over
        Robolectric.buildActivity(Activity::class.java).setup()
        var strayPosted = false
        // one stray event comes in while the automatic reconnect's own events are on their way
        val stray = EventBus.getDefault().observeEvent(ConnectionEvent::class.java).subscribe {
            // strayPosted limits the stray to one DISCONNECTED, posted on the first CONNECTING
            // only.
            if (it.code == ConnectionEvent.CONNECTING && !strayPosted) {
                strayPosted = true
                EventBus.getDefault().post(ConnectionEvent(ConnectionEvent.DISCONNECTED))
            }
        }
        val activity = Robolectric.buildActivity(GuardedActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Disposed at once, so the subscriber reaches no later test.
        stray.dispose()
        val overlay = activity.findViewById<FrameLayout>(R.id.chat_container).getChildAt(0) as ConnectionView
        // The token stays invalid, so the overlay is still shown.
        assertEquals(View.VISIBLE, overlay.visibility)
        // the waiting dialog, shown once: no reconnect followed the first
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
