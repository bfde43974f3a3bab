package com.lorrenia.ktvlib

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.club.ClubStandIn
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.ktvlib.adapter.AudienceAdapter
import com.lorrenia.ktvlib.adapter.ClubRaisedHandAdapter
import com.lorrenia.ktvlib.adapter.ClubTitleDelegate
import com.lorrenia.ktvlib.adapter.SpeakerAdapter
import com.lorrenia.ktvlib.fragment.ClubMoreActionDialog
import com.lorrenia.ktvlib.fragment.DebugMethodDialog
import com.lorrenia.ktvlib.fragment.HandsListDialogFragment
import com.lorrenia.ktvlib.fragment.PartySeatFragment
import com.lorrenia.ktvlib.fragment.RaiseHandDialogFragment
import com.lorrenia.ktvlib.preference.KtvPreferences
import com.lorrenia.quasato.online.danmaku.DanmakuLayout
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager
import com.lorrenia.quasato.online.smgateway.visit
import com.lorrenia.quasato.online.smgateway.session.GatewayState
import com.lorrenia.stubserver.gateway.GatewayStubServer
import com.lorrenia.voicex.user.dialog.LevelExpIncreaseDialog
import com.smilehacker.lego.LegoAdapter
import com.zego.zegoliveroom.ZegoLiveRoom
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A finger's tap on the middle of [view], as its window hands it down: a view with no size there is missed. */
internal fun tap(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * From the start, a room link goes through the transit page to the room screen, which joins the room on the
 * gateway stand-in and shows its seat panel.
 */
@RunWith(RobolectricTestRunner::class)
class PartyRoomTest {
    companion object {
        private val api get() = ClubStandIn.server
        private val gateway by lazy { GatewayStubServer().start().usersOf(api) }

        @JvmStatic
        @AfterClass
        fun stopGateway() {
            GatewaySessionManager.instance.closeSession()
            gateway.stop()
        }
    }

    private val started = mutableListOf<Intent>()
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private var me = 0L

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() } // as the system ends finished screens
        // the app's gateway takes the connection up again once the room has let it go
        waitFor { GatewaySessionManager.getConnectState() == GatewayState.CONNECTED }
        AppSettings.testUrl = ""
        ClubStandIn.logOut()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the screen's delayed steps come due as time goes on
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /** Starts, as the system would, the first activity the app asked for whose class is [name]. */
    private fun start(name: String): Activity {
        waitFor {
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach { started += it }
            started.any { it.component?.className == name }
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        return Robolectric.buildActivity(type, started.first { it.component?.className == name }).also { screens += it }.setup().get()
    }

    private fun find(fm: FragmentManager): PartySeatFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? PartySeatFragment ?: find(it.childFragmentManager) }

    /** Lays the list out so that its rows exist, and returns the row views of the models that [pick] takes. */
    private fun rowOf(list: RecyclerView, pick: (Any) -> Boolean): View {
        val width = list.rootView.width // as wide as its window, so that a tap reaches each row
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, width, 4000)
        val position = (list.adapter as LegoAdapter).data.indexOfFirst(pick)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A logged-in user opens a room of their own by its link; returns the room id and the seat panel. */
    private fun enterRoom(): Pair<Long, PartySeatFragment> {
        api.setSetting("gateway.addr", gateway.address())
        val user = ClubStandIn.user("Party Host", "host")
        me = user.userId.toLong()
        ClubStandIn.loginAs(user)
        // the room, made on the HTTP stand-in as the app's create call does
        val client = NetworkFactory.buildOkHttpClientBuilder(RuntimeEnvironment.getApplication(), Protocol.HTTP_1_1).build()
        val body = RequestBody.create(MediaType.parse("application/json"), """{"name":"Friday songs"}""")
        val roomId = client.newCall(Request.Builder().url(api.url() + "php-service-v1/ktv/rooms").post(body).build())
            .execute().use { Regex("\"id\":(\\d+)").find(it.body()!!.string())!!.groupValues[1].toLong() }

        com.lorrenia.framework.utils.Router.open(RuntimeEnvironment.getApplication(), PartyActivity.buildRoomUri(roomId))
        start("com.lorrenia.voicex.PartyTransitActivity")
        val room = start(PartyActivity::class.java.name) as FragmentActivity
        waitFor { gateway.room(roomId)?.members?.size == 1 }
        assertEquals(me, gateway.room(roomId)!!.ownerUid)
        var seats: PartySeatFragment? = null
        waitFor { seats = find(room.supportFragmentManager); seats?.view != null }
        return roomId to seats!!
    }

    private fun rows(seats: PartySeatFragment) = (seats.recyclerView.adapter as LegoAdapter).data

    @Test
    fun roomLinkJoinsTheRoomAndTheSeatPanelShowsItsUsersUntilTheUserLeaves() {
        val (roomId, seats) = enterRoom()
        waitFor { rows(seats).any { it is AudienceAdapter.AudienceModel && it.user?.uid == me } }
        assertTrue(rows(seats).none { it is SpeakerAdapter.SpeakerModel })

        seats.txtLeaveRoom.performClick()
        waitFor { gateway.room(roomId)!!.members.isEmpty() }
        assertTrue(seats.requireActivity().isFinishing)
    }

    @Test
    fun raisedHandIsOnTheHostListAndPulledToASeatWhereTheMicMutesAndTheOwnerEndsTheRoom() {
        val (roomId, seats) = enterRoom()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        KtvPreferences.clubRaisedHandGuide = true // the first raise shows the guide, whose "Raise hand" sends it
        seats.ckbHand.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        tap((seats.childFragmentManager.findFragmentByTag("RaiseHandDialogFragment") as RaiseHandDialogFragment).requireView().findViewById(R.id.lyt_positive))
        waitFor { gateway.room(roomId)!!.handsUp == listOf(me) }
        // the owner's hands-up notice pops up, and its showing is logged
        waitFor { AnalyticsTracker.getInstance().pending().any { it.name == "overall_notification" } }

        seats.imgHandList.performClick()
        val hands = seats.childFragmentManager.findFragmentByTag("HandsListDialogFragment") as HandsListDialogFragment
        waitFor { hands.getData().any { it.userId == me } }
        val list = hands.requireView().findViewById<RecyclerView>(R.id.rcy_hands)!!
        rowOf(list) { it is ClubRaisedHandAdapter.ClubRaisedHandModel }.findViewById<View>(R.id.lyt_action)!!.performClick()
        waitFor { rows(seats).any { it is SpeakerAdapter.SpeakerModel && it.userId == me } }
        // the seat row names the user as the member card does
        assertEquals("Party Host", rows(seats).filterIsInstance<SpeakerAdapter.SpeakerModel>().single().name)
        val seatId = gateway.room(roomId)!!.seats.entries.first { it.value.userId == me }.key
        // on the seat the voice engine publishes my voice, live until the mic is muted
        waitFor { ZegoLiveRoom.current()?.publishedStreamID != null && ZegoLiveRoom.current()!!.captureLevel() > 0f }

        seats.imgMute.performClick()
        waitFor { gateway.room(roomId)!!.seats[seatId]!!.status == 1 }
        waitFor { ZegoLiveRoom.current()!!.captureLevel() == 0f }
        waitFor { seats.imgMute.isSelected } // the icon shows the mic muted

        tap(rowOf(seats.recyclerView) { it is ClubTitleDelegate.Model }.findViewById(R.id.img_more))
        val more = seats.childFragmentManager.findFragmentByTag("ClubMoreActionDialogFragment") as ClubMoreActionDialog
        more.endButton.performClick()
        waitFor { gateway.room(roomId) == null }
        waitFor { seats.requireActivity().isFinishing } // the owner's own close leaves without the closed dialog
    }

    @Test
    fun broadcastFromTheGatewayFloatsOverTheRoomAsABannerWithItsText() {
        val (_, seats) = enterRoom()
        val danmaku = seats.requireParentFragment().requireView().findViewById<DanmakuLayout>(R.id.broadcast_danmaku_layout)
        var banner: View? = null // seen as it is added: the test clock may carry it across at once
        danmaku.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { banner = child }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        gateway.pushBroadcastAnnouncement("broadcast_announcement",
            """{"danmu_type":4,"text_map":{"en":"<b>user7</b> tops the room rank"}}""")
        waitFor { banner != null }
        assertEquals("user7 tops the room rank", banner!!.findViewById<TextView>(R.id.txt_text).text.toString())
    }

    @Test
    fun oneExperiencePushWhileTheRoomIsOpenShowsOneDialog() {
        enterRoom()
        gateway.pushGlobal(me, "user_level_exp_increase", """{"exp":5,"is_all_finished":false}""")
        val shown = { ShadowDialog.getShownDialogs().filterIsInstance<LevelExpIncreaseDialog>() }
        waitFor { shown().isNotEmpty() }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) } // both the app's and the room's turn
        assertEquals(1, shown().size)
    }

    @Test
    fun theFirstJoinOffersAnUnpaidUserTheFirstRechargePromo() {
        val (_, seats) = enterRoom()
        val room = seats.requireParentFragment()
        waitFor { room.childFragmentManager.findFragmentByTag("RoomRechargeDialog") != null }
    }

    @Test
    fun aKickFromTheGatewayShowsTheKickDialogWhoseButtonLeavesTheRoomScreen() {
        val (roomId, seats) = enterRoom()
        gateway.kickFromRoom(roomId, me)
        var kick: androidx.appcompat.app.AlertDialog? = null
        waitFor { kick = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().firstOrNull(); kick != null }
        assertEquals(seats.getString(R.string.club_room_kick_user_message), kick!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(gateway.room(roomId)!!.members.isEmpty())
        kick!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(seats.requireActivity().isFinishing)
    }

    @Test
    fun theOwnersPanelKicksAVisitorOffTheSeatAndThenOutOfTheRoom() {
        val (roomId, seats) = enterRoom()
        waitFor { rows(seats).any { it is AudienceAdapter.AudienceModel && it.user?.uid == me } } // the screen has the room's users
        val visitor = 90210L
        val phone = gateway.visit(roomId, visitor)
        fun inAudience() = rows(seats).any { it is AudienceAdapter.AudienceModel && it.user?.uid == visitor }
        // the visitor is asked up by id; the screen's first user-list fetch may still come in after the join's push
        waitFor { gateway.room(roomId)!!.members.size == 2 }
        seats.vTestEntrance.performClick() // the hidden debug panel
        shadowOf(Looper.getMainLooper()).idle()
        val panel = (seats.childFragmentManager.findFragmentByTag("test") as DebugMethodDialog).requireView()
        panel.findViewById<EditText>(R.id.edit_text).setText(visitor.toString())

        panel.findViewById<View>(R.id.call_user_join_seat).performClick()
        waitFor { rows(seats).any { it is SpeakerAdapter.SpeakerModel && it.userId == visitor } }
        panel.findViewById<View>(R.id.kick_user_seat).performClick() // the seat as the room store holds it
        waitFor { inAudience() }
        assertTrue(gateway.room(roomId)!!.seats.values.none { it.userId == visitor })

        panel.findViewById<View>(R.id.kick_user_room).performClick()
        waitFor { !inAudience() }
        assertEquals(1, gateway.room(roomId)!!.members.size)
        phone.close()
    }

    @Test
    fun globalPushesInTheRoomShowTheVipUpgradeAndTheLevelRewardHandsTheRoomToTheFloatingWindow() {
        val (roomId, seats) = enterRoom()
        // 100 gold sent makes VIP 1: the server's VIP push shows its upgrade dialog
        api.area(com.lorrenia.stubserver.api.VoicexRoutes::class.java)
            .recordGift(me.toString(), ClubStandIn.user("Gift Taker", "taker").userId, roomId, 100, System.currentTimeMillis() / 1000)
        gateway.pushGlobal(me, "vip_level_upgrade", "{}")
        waitFor { ShadowDialog.getShownDialogs().any { it is com.lorrenia.voicex.user.dialog.VipLevelIncreaseDialog && it.isShowing } }

        gateway.pushGlobal(me, "user_level_upgrade", """{"level":3,"reward_title":"Room frame","deeplink":"imy://level"}""")
        // the reward of the level dialog
        waitFor {
            ShadowDialog.getShownDialogs().filter { it is com.lorrenia.voicex.user.dialog.LevelIncreaseDialog && it.isShowing }
                .forEach { it.findViewById<View>(R.id.level_reward_lay).performClick() }
            com.lorrenia.ktvlib.chatstream.PartyFloatWindowController.isShowing()
        }
        assertTrue(seats.requireActivity().isFinishing)
        com.lorrenia.ktvlib.chatstream.PartyFloatWindowController.stop()
        com.lorrenia.ktvlib.chatstream.PartyFloatWindowController.dismiss()
    }
}
