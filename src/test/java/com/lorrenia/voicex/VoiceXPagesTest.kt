/*
 * Robolectric tests of the main club pages. Each test seeds the server behind ClubStandIn with
 * users, follows, gifts or rooms, through VoiceXStandIn.post or the app's HTTP client, and logs
 * in. It then opens a screen and waits with ClubStandIn.waitFor until the asynchronously loaded
 * texts appear. Views are found by walking view trees: views yields every descendant level by
 * level, and allTexts collects TextView texts depth first. Taps are followed by reading the next
 * started intent off the activity's shadow and building its target. UserPrefs and AppSettings
 * values are set before the screen is built.
 */
package com.lorrenia.voicex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.club.feed.ClubFeedFragment
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.club.ClubStandIn
import com.lorrenia.club.room.bean.ClubCreateRoomBeanRequest
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.AboutActivity
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.voicex.activity.VoiceXRankActivity
import com.lorrenia.voicex.view.RankEntranceSwitcher
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.api.ApiStubServer
import com.lorrenia.stubserver.gateway.GatewayStubServer
import com.lorrenia.quasato.online.smgateway.visit
import com.lorrenia.voicex.activity.VoiceXFriendsActivity
import com.lorrenia.voicex.fragment.CommonRoomFeedFragment
import com.lorrenia.voicex.fragment.MeTabFragment
import com.lorrenia.voicex.user.activity.MyLevelActivity
import com.lorrenia.voicex.user.levelpager.LevelPagerAdapter
import com.smilehacker.lego.LegoAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The VIP page, the Me tab and the friends list, answered by the stand-in from what it recorded. */
@RunWith(RobolectricTestRunner::class)
class VoiceXPagesTest {

    /**
     * Breadth-first walk: generateSequence starts from the root, each step replaces a level with
     * all the children of its view groups, and takeIf ends the sequence at the first empty level;
     * flatten joins the levels in order, root first.
     */
    private fun views(root: View) = generateSequence(listOf(root)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.takeIf { it.isNotEmpty() } }.flatten()

    /**
     * Depth-first collection of every TextView's text under a view, in child order; views of any
     * other kind add nothing.
     */
    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun vipLinkOpensTheVipPageWithTheGoldSentToday() {
        val me = ClubStandIn.user("Vip Sender", "vip_sender")
        val other = ClubStandIn.user("Vip Receiver", "vip_receiver")
        // The 150 gold sent by me is what the VIP page is expected to report as today's gain.
        VoiceXStandIn.post(me, "gifts?to_uid=${other.userId}&gold=150")
        ClubStandIn.loginAs(me)

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // open must return true, and the intent it started is read back next to build the VIP
        // screen.
        assertTrue(Router.open(home, UserIdHelper.vipUrl(0)))
        val started = shadowOf(home).nextStartedActivity
        val screen = Robolectric.buildActivity(MyLevelActivity::class.java, started).setup()
        val root = screen.get().window.decorView
        val levelLabel = com.lorrenia.quasato.user.R.id.crt_level
        // The level label and the gain text are waited on separately, and the gain is checked only
        // after it appears.
        ClubStandIn.waitFor { VoiceXStandIn.texts(root, levelLabel).any { it == "VIP1" } }
        ClubStandIn.waitFor { VoiceXStandIn.texts(root, com.lorrenia.quasato.user.R.id.increase_point).isNotEmpty() }
        assertEquals(listOf("Today +150"), VoiceXStandIn.texts(root, com.lorrenia.quasato.user.R.id.increase_point))

        // recreated, as on rotation: the pages the adapter hands back are the ones shown
        screen.recreate()
        val pages = screen.get().findViewById<ViewPager>(com.lorrenia.quasato.user.R.id.vpage).adapter!!
        // isAdded on page 0 fails if getItem returns an instance the fragment manager never
        // attached.
        assertTrue((pages as LevelPagerAdapter).getItem(0).isAdded)
    }

    @Test
    fun meTabShowsTheCountsOfTheFollowGraph() {
        val me = ClubStandIn.user("Me Tab", "me_tab")
        val fan1 = ClubStandIn.user("Fan One", "fan_one")
        val fan2 = ClubStandIn.user("Fan Two", "fan_two")
        // Graph: fan1 and fan2 follow me and me follows only fan1, giving 2 fans, 1 followee and 1
        // mutual friend.
        VoiceXStandIn.post(fan1, "club/users/${me.userId}/follow")
        VoiceXStandIn.post(fan2, "club/users/${me.userId}/follow")
        VoiceXStandIn.post(me, "club/users/${fan1.userId}/follow")
        VoiceXStandIn.post(me, "gifts?to_uid=${fan2.userId}&gold=100") // 100 gold sent: VIP 1
        ClubStandIn.loginAs(me)
        // Seeded to 1, so the later check that it reads 2 shows the tab wrote the fetched total.
        UserPrefs.lastFansCount = 1

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // commitNow adds the fragment synchronously, so root below already contains its views.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MeTabFragment()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)
        // The fans count, the first text inside ptl_fans, is taken as the sign that the profile
        // counts are bound.
        ClubStandIn.waitFor { allTexts(root.findViewById(R.id.ptl_fans))[0] == "2" }
        assertEquals(listOf("me_tab"), VoiceXStandIn.texts(root, R.id.tv_user_name))

        // 2 fans (one more than last time: the new total is kept), 1 followee, 1 friend (the fan followed back)
        assertEquals("1", allTexts(root.findViewById(R.id.ptl_following))[0])
        assertEquals("1", allTexts(root.findViewById(R.id.ptl_friends))[0])
        assertEquals(2, UserPrefs.lastFansCount)
        // The badge is visible because of the gift sent above.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.user_vip_level).visibility)
    }

    @Test
    fun friendsAreTheUsersWhoFollowBack() {
        val me = ClubStandIn.user("Friendly", "friendly")
        val mutual = ClubStandIn.user("Mutual", "mutual_friend")
        val oneWay = ClubStandIn.user("One Way", "one_way")
        // me follows mutual and oneWay, but only mutual follows back, so only mutual is a friend.
        VoiceXStandIn.post(me, "club/users/${mutual.userId}/follow")
        VoiceXStandIn.post(me, "club/users/${oneWay.userId}/follow")
        VoiceXStandIn.post(mutual, "club/users/${me.userId}/follow")
        VoiceXStandIn.post(mutual, "gifts?to_uid=${me.userId}&gold=100") // the friend is VIP 1
        ClubStandIn.loginAs(me)

        val activity = Robolectric.buildActivity(VoiceXFriendsActivity::class.java,
            Intent().putExtra("userId", me.userId)).setup().get()
        val root = activity.window.decorView
        ClubStandIn.waitFor { VoiceXStandIn.texts(root, R.id.tv_username).isNotEmpty() }
        assertEquals(listOf("mutual_friend"), VoiceXStandIn.texts(root, R.id.tv_username))
        // The friend row's VIP badge shows because of the gift mutual sent.
        assertEquals(View.VISIBLE, root.findViewById<View>(com.lorrenia.quasato.user.R.id.vip_level).visibility)
    }

    @Test
    fun roomsTabListsTheRoomsTheUserRunsAndItsRankCardOpensTheLeaderboards() {
        val host = ClubStandIn.user("Room Admin", "room_admin")
        ClubStandIn.loginAs(host)
        // Local helper: creates a club room as the host through the app's HTTP client and returns
        // its id as a Long.
        fun create(type: String, topic: String) = QuasaToApplication.getApplicationComponent().httpClient.createClubRoom(
            ClubCreateRoomBeanRequest().apply { roomType = type; this.topic = topic }).blockingFirst().roomId.toLong()
        val late = create("private", "Late night songs")
        val early = create("public", "Early birds")
        // on the gateway: two in the late room, one of them seated, one viewer in the early room
        val gateway = GatewayStubServer().start().usersOf(ClubStandIn.server)
        // The connections are kept in phones so they can be closed once the counts are checked.
        val phones = listOf(gateway.visit(late, 3001, 101), gateway.visit(late, 3002), gateway.visit(early, 3003))
        // Waits until the gateway reports 1 seated and 2 members in the late room and 1 member in
        // the early room, so the feed reads settled counts.
        ClubStandIn.waitFor { gateway.seatedAndMembers(late).contentEquals(intArrayOf(1, 2)) && gateway.room(early)?.members?.size == 1 }

        // Requests made before the home screen opens are skipped, so the labels check below sees
        // only requests the screen made.
        val asked = ClubStandIn.server.requests.size
        val home = Robolectric.buildActivity(ClubMainActivity::class.java).setup()
        val activity = home.get()
        activity.findViewById<View>(R.id.main_tab_rooms).performClick()
        // The rooms tab adds its child fragments asynchronously; the wait ends once a
        // CommonRoomFeedFragment exists.
        ClubStandIn.waitFor { activity.supportFragmentManager.findFragmentByTag("tab_rooms")!!.childFragmentManager.fragments.any { it is CommonRoomFeedFragment } }
        val related = activity.supportFragmentManager.findFragmentByTag("tab_rooms")!!.childFragmentManager.fragments
            .filterIsInstance<CommonRoomFeedFragment>().first()
        // the built-in labels come first, then the kept and the stand-in's lists: each list makes the pages' views anew
        ClubStandIn.waitFor {
            ClubStandIn.server.requests.drop(asked).any { it.pathAndQuery == "/ktv/room/labels" } &&
                VoiceXStandIn.texts(related.requireView(), R.id.room_name).isNotEmpty()
        }
        val root = related.requireView()
        assertEquals(listOf("Late night songs", "Early birds"), VoiceXStandIn.texts(root, R.id.room_name))
        // findViewById returns the first lock icon, which belongs to the private late room.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.room_lock_icon).visibility)
        // Seat counts 1 and 0 and viewer counts 2 and 1 match the gateway state waited for above,
        // in the same room order.
        assertEquals(listOf("1", "0"), VoiceXStandIn.texts(root, R.id.room_seat_num))
        assertEquals(listOf("2", "1"), VoiceXStandIn.texts(root, R.id.room_view_num))
        phones.forEach { it.close() }
        gateway.stop()
        // Detaches the stopped gateway from the server, so later requests do not reach it.
        ClubStandIn.server.gateway = null

        // The switcher may sit anywhere in the page, so the breadth-first walk takes the first one
        // found.
        val switcher = views(root).filterIsInstance<RankEntranceSwitcher>().first()
        switcher.currentView.performClick()
        assertEquals(VoiceXRankActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // a category row ("New", the stand-in's second) brings the rooms home back on that tab
        views(root).filterIsInstance<RecyclerView>().first().let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        shadowOf(Looper.getMainLooper()).idle()
        // elementAt(1) picks the second category_more view, the one for New.
        views(root).filter { it.id == R.id.category_more }.elementAt(1).performClick()
        // The started intent is delivered to the same running home through newIntent, after which
        // its pager is expected on New.
        home.newIntent(shadowOf(activity).nextStartedActivity)
        val pager = activity.supportFragmentManager.findFragmentByTag("tab_rooms")!!.requireView().findViewById<ViewPager>(R.id.view_pager)
        assertEquals("New", pager.adapter!!.getPageTitle(pager.currentItem))
    }

    @Test
    fun meTabRowsOpenMyRoomClearTheCacheAndShowAbout() {
        ClubStandIn.loginAs(ClubStandIn.user("Row Tapper", "row_tapper"))
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(ClubMainActivity::class.java).setup()
        val activity = home.get()
        // the home's feed page (its size grows with the stand-in's rooms) is shown, so its answer
        // is in the HTTP cache before the cache is emptied and measured
        val feed = activity.supportFragmentManager.findFragmentById(R.id.club_feed_fragment) as ClubFeedFragment
        val feedRows = feed.requireView().findViewById<RecyclerView>(com.lorrenia.live.R.id.recycler_view).adapter as LegoAdapter
        // The wait ends when the feed has rows or its container shows child 2, whichever comes
        // first.
        ClubStandIn.waitFor { feedRows.data.isNotEmpty() || feed.mContentContainer.displayedChild == 2 }
        activity.findViewById<View>(R.id.main_tab_me).performClick()
        val cacheSize = activity.findViewById<TextView>(R.id.tv_settings_clearcache_num)

        // Taps a row and returns the intent it started, so each row's target can be followed.
        fun tap(row: Int): Intent {
            activity.findViewById<View>(row).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // The first clear empties the cache as it stands, so after the 1 MiB file is written the
        // size reads exactly 1.00M.
        Robolectric.buildActivity(RedirectActivity::class.java, tap(R.id.rl_settings_clearcache)).create()
        File(app.cacheDir, "old_pictures").writeBytes(ByteArray(1024 * 1024))
        // Pausing and resuming the home has the Me tab show the cache size again.
        home.pause().resume()
        ClubStandIn.waitFor { cacheSize.text == "1.00M" }
        val redirect = Robolectric.buildActivity(RedirectActivity::class.java, tap(R.id.ll_my_room)).create().get()
        val transit = shadowOf(redirect).nextStartedActivity
        // My room goes through RedirectActivity to PartyTransitActivity with my_room set to the
        // string true.
        assertEquals(PartyTransitActivity::class.java.name, transit.component!!.className)
        assertEquals("true", transit.getStringExtra("my_room"))

        Robolectric.buildActivity(RedirectActivity::class.java, tap(R.id.rl_settings_clearcache)).create()
        home.pause().resume()
        // The second clear removes the file, so the size reads 0.00M.
        ClubStandIn.waitFor { cacheSize.text == "0.00M" }

        val about = Robolectric.buildActivity(AboutActivity::class.java, tap(R.id.rl_about_us)).setup().get()
        assertEquals("Version 1.0.0", about.findViewById<TextView>(R.id.tv_about_version).text.toString())
    }

    @Test
    fun aNewUserIsOfferedUsersToGreetOnTheMainScreen() {
        ClubStandIn.user("Greet Me", "greet_me")
        ClubStandIn.loginAs(ClubStandIn.user("New Comer", "new_comer"))
        // The flag is set before the main screen is built, and the first user exists so there is
        // someone to greet.
        AppSettings.isNewUserForGreeting = true

        val activity = Robolectric.buildActivity(ClubMainActivity::class.java).setup().get()
        ClubStandIn.waitFor { activity.supportFragmentManager.findFragmentByTag("greeting") != null }
        // The flag is expected to be cleared once the greeting fragment has been added.
        assertFalse(AppSettings.isNewUserForGreeting)
    }
}
