/*
 * Drives two room screens in Robolectric without a live room. KtvRoomServer receives two gateway
 * chat pushes as serialized RoomMsg bytes, and PartyChatHistoryActivity then lists them. The test
 * ticks one line and reads the activity's result intent. The inbox test connects two RongIMClient
 * users so that one holds an unread private message. It opens MessageDialogFragment inside a bare
 * AppCompat host and checks the row's text, the analytics event and that a tap clears the unread
 * count.
 */
package com.lorrenia.ktvlib

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.smgateway.GatewayCommands
import com.lorrenia.framework.smgateway.proto.CommandProto
import com.lorrenia.framework.smgateway.proto.GatewayProto
import com.lorrenia.ktvlib.fragment.MessageDialogFragment
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.room.KtvRoomServer
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.bean.MessageCommentBean
import io.rong.imlib.RongCloudServer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The room's chat history picker (lines from the gateway, ticked, handed back) and the inbox dialog. */
@RunWith(RobolectricTestRunner::class)
class RoomChatHistoryTest {

    /**
     * A bare host activity for the dialog fragment; setTheme comes before super.onCreate so the
     * AppCompat theme is in place before any view is inflated.
     */
    class Host : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Builds the bytes of a room-7 chat push from uid 5, "ann": a DynamicMsg of type 0 whose data
     * is a serialized ChatMessage carrying text.
     */
    private fun chat(text: String) = CommandProto.RoomMsg.newBuilder().setRoomId(7).setFromUid(5).setFromNickName("ann")
        .setDynamicMsg(GatewayProto.DynamicMsg.newBuilder().setType(0)
            .setData(GatewayProto.ChatMessage.newBuilder().setContent(text).build().toByteString()))
        .build().toByteArray()

    @Test
    fun tickedChatLinesComeBackAsTheSelection() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        // The server, the pushes and the RoomBean all use room id 7, so the pushed lines belong to
        // the room the history screen shows.
        val server = KtvRoomServer(7)
        server.onPush(GatewayCommands.PUSH_ROOM_MESSAGE, chat("hello"))
        server.onPush(GatewayCommands.PUSH_ROOM_MESSAGE, chat("second"))
        BubbleUsageStoreHolder.setRoom(RoomBean().apply { id = 7; name = "Room 7" })

        val activity = Robolectric.buildActivity(PartyChatHistoryActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.rv_chat)
        assertEquals(2, list.adapter!!.itemCount)
        // "second" was pushed last and sits at position 0, so "hello", the first push, is at
        // position 1.
        val older = list.findViewHolderForAdapterPosition(1)!!.itemView // newest first
        assertEquals("hello", older.findViewById<TextView>(R.id.tv_comment).text.toString())
        // Ticking only the older line makes the expected selection a one-element list, ["hello"].
        older.findViewById<View>(R.id.cb_select).performClick()
        activity.findViewById<View>(R.id.btn_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked lines come back as an ArrayList of MessageCommentBean under this extra key.
        val selected = shadowOf(activity).resultIntent.getSerializableExtra("select_history_result_key") as ArrayList<*>
        assertEquals(listOf("hello"), selected.map { (it as MessageCommentBean).message })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inboxDialogListsConversationsAndATapMarksOneRead() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        // The nanoTime suffix gives each run a new user id, so the inbox holds only this test's
        // conversation.
        val me = "inbox${System.nanoTime()}"
        RongIMClient.getInstance().connect(RongCloudServer.getInstance().getToken(me), null)
        // A second client logged in as the friend sends one private text to me, leaving me one
        // unread message.
        val friend = RongIMClient().apply { connect(RongCloudServer.getInstance().getToken("friend$me"), null) }
        friend.sendMessage(Message.obtain(me, Conversation.ConversationType.PRIVATE, TextMessage.obtain("see you")), null, null, null)

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        MessageDialogFragment.create().show(activity.supportFragmentManager, "msg")
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("msg") as MessageDialogFragment
        val inbox = dialog.childFragmentManager.findFragmentByTag("fragment_tag_inbox")!!.requireView() as android.view.ViewGroup
        // The inbox fragment's root keeps the conversation list as its second child.
        val rows = inbox.getChildAt(1) as RecyclerView
        // measure(0, 0) passes UNSPECIFIED specs; the explicit 480x800 layout then makes the
        // RecyclerView bind its first row.
        rows.measure(0, 0); rows.layout(0, 0, 480, 800)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        // The row shows the last message and ends with the unread count in parentheses, here
        // "(1)".
        assertTrue(row.text.toString(), row.text.contains("see you") && row.text.endsWith("(1)"))
        assertTrue(AnalyticsTracker.getInstance().pending().any { it.name == "room_message_tab" })

        row.performClick()
        // Tapping the row marks the conversation read, so the total unread count drops from 1 to
        // 0.
        assertEquals(0, RongIMClient.getInstance().totalUnreadCount)
    }
}
