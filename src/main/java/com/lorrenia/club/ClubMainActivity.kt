/*
 * Hosts the club's three-tab home screen: feed, rooms and Me. Tab clicks, the restored tab and
 * room-label intents all go through selectTab, which shows one page and hides the rest in a single
 * synchronous transaction. A TabSwitchEvent subscription shows a badge on the Me tab, and
 * selecting Me clears it. A location reporter runs from onCreate to onDestroy, and a newly
 * registered user may be shown a greeting dialog.
 */
package com.lorrenia.club

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.ktvlib.KtvRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.LocationReporter
import com.lorrenia.voicex.dialog.GreetingDialog
import com.lorrenia.voicex.event.TabSwitchEvent
import com.lorrenia.voicex.fragment.MeTabFragment
import com.lorrenia.voicex.fragment.RoomFragment
import com.lorrenia.voicex.greeting.GreetingManager

class ClubMainActivity : BaseActivity() {

    /**
     * Window in milliseconds for the second back press. If the last toast was at 10000, a press at
     * 11500 (1500 apart) finishes, and a press at 12500 (2500 apart) shows the toast again.
     */
    private val mDoubleClickInterval = 2000
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private var mLastBackPressTime: Long = 0

    /** Uploads where the user is, once a home screen opens. */
    private var locationReporter: LocationReporter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_main)
        // Each tab view calls selectTab with its position in tabIds, so the list order fixes the
        // tab indices.
        tabIds.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { selectTab(index) } }
        // The Me tab reports new fans or friends: a dot on its tab until it is opened.
        addDisposable(EventBus.getDefault().observe(TabSwitchEvent::class.java)
            .compose(AsyncSchedulers.mainThread())
            .subscribe { event ->
                findViewById<View>(R.id.main_tab_me_badge).visibility =
                    if (event.showBadge && selectedTab != TAB_ME) View.VISIBLE else View.GONE
            })
        // Restores the tab saved in onSaveInstanceState, or the feed tab on a fresh start.
        selectTab(savedInstanceState?.getInt(KEY_TAB) ?: 0)
        // The intent's room label is applied only on a fresh start, so a recreated activity keeps
        // its restored tab.
        if (savedInstanceState == null) openRoomLabel(intent)
        // Started here and released in onDestroy.
        locationReporter = LocationReporter(this).apply { startLocating() }
        // A user who just registered is offered users to greet, once the greeting has loaded.
        if (savedInstanceState == null && AppSettings.isNewUserForGreeting) {
            GreetingManager.loadGreeting(object : GreetingManager.GreetingListener {
                override fun onLoaded() {
                    // The greeting may finish loading after the activity has begun finishing or
                    // has saved its state. Showing a DialogFragment after state is saved throws,
                    // so the dialog is skipped in those cases.
                    if (!isFinishing && !supportFragmentManager.isStateSaved) {
                        GreetingDialog().show(supportFragmentManager, "greeting")
                    }
                }
            })
        }
    }

    /**
     * Tab views in tab order. Their index is the value selectTab takes and the index used to read
     * TAB_TAGS.
     */
    private val tabIds = listOf(R.id.main_tab_feed, R.id.main_tab_rooms, R.id.main_tab_me)
    /**
     * Index of the current tab, saved across recreation and checked by the badge listener.
     */
    private var selectedTab = 0

    /** Shows tab [index] (0 the club feed, 1 the rooms, 2 Me) and hides the others; a tab's page is made the first time. */
    fun selectTab(index: Int) {
        selectedTab = index
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        var shown: Fragment? = null
        tabIds.indices.forEach { i ->
            var page: Fragment? = if (i == 0) fm.findFragmentById(R.id.club_feed_fragment) else fm.findFragmentByTag(TAB_TAGS[i])
            // Only the tab being selected gets a new page, so pages of unvisited tabs are not
            // created until first opened.
            if (page == null && i == index) {
                page = if (i == 1) RoomFragment() else MeTabFragment()
                tx.add(R.id.main_tab_content, page, TAB_TAGS[i])
            }
            if (page != null) {
                // Other pages are hidden rather than removed, so their state survives tab
                // switches.
                if (i == index) tx.show(page).also { shown = page } else tx.hide(page)
            }
            // The selected tab's label gets one text color, and the others get another.
            findViewById<TextView>(tabIds[i]).setTextColor(Color.parseColor(if (i == index) "#FF8153E7" else "#FF222222"))
        }
        // Committing now makes a new page available at once, which openRoomLabel relies on when it
        // looks up the RoomFragment straight after. Allowing state loss stops it from throwing
        // when this runs after state is saved.
        tx.commitNowAllowingStateLoss()
        // the page shown is told it is selected (the feed loads its unread badge then)
        (shown as? BaseFragment)?.onViewPagerSelected(true)
        // Opening Me clears its badge, and the event listener keeps the badge hidden while Me is
        // selected.
        if (index == TAB_ME) findViewById<View>(R.id.main_tab_me_badge).visibility = View.GONE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity is routed the same way as the launch intent.
        openRoomLabel(intent)
    }

    /** A room category (KtvRouter.openRoomLabel) opens the rooms tab at that label. */
    private fun openRoomLabel(intent: Intent) {
        // 0 is the getIntExtra default, so it means no label, and a label id of 0 is never routed.
        val labelId = intent.getIntExtra(KtvRouter.KEY_ROOM_LABEL_ID, 0)
        if (labelId == 0) return
        selectTab(1)
        (supportFragmentManager.findFragmentByTag(TAB_TAGS[1]) as? RoomFragment)?.selectLabel(labelId)
    }

    override fun onDestroy() {
        locationReporter?.release()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to reopen the same tab.
        outState.putInt(KEY_TAB, selectedTab)
    }

    companion object {
        private const val TAB_ME = 2
        private const val KEY_TAB = "main_tab"
        /**
         * Fragment tags, indexed the same way as tabIds.
         */
        private val TAB_TAGS = listOf("tab_feed", "tab_rooms", "tab_me")
    }

    override fun onBackPressed() {
        val curTime = System.currentTimeMillis()
        if (curTime - mLastBackPressTime > mDoubleClickInterval) {
            ToastUtils.show(String.format(ResourceUtils.getString(R.string.keydown_leave_tips), ResourceUtils.getString(R.string.app_name)))
            mLastBackPressTime = System.currentTimeMillis()
            return
        }
        finish()
    }

    override fun onSetup() {

    }
}
