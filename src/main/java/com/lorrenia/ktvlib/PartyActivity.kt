/*
 * Runs the party room screen and ties it to a room state holder, BubbleUsageStoreHolder, that
 * outlives any one activity. onCreate starts the launch timers, sets up StreamContext and the SDK,
 * inflates the layout, subscribes to events and then starts the presenter. enterRoom, the
 * PartyView callback, records how the room was entered. It then brings the new RoomBean into line
 * with the holder and enters through ktvHelper. Last, it registers this activity's handler as the
 * holder's listener and binds the content fragment. Event subscriptions cover logout, forced
 * refresh, room mode changes, chosen songs, login and online status. onDestroy releases the holder
 * only when this activity still owns its listener.
 */
package com.lorrenia.ktvlib

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.jalbetec.SdkLoader
import com.jalbetec.util.NativeLibraryLoader
import com.jalbetec.util.StreamContext
import com.lorrenia.common.guide.anchor.GuideOverlay
import com.lorrenia.config.AppConfigManager
import com.lorrenia.debug.DebugTools
import com.lorrenia.framework.App
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.DeviceInfoUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.Preferences
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.contract.PartyPresenter
import com.lorrenia.ktvlib.contract.PartyView
import com.lorrenia.ktvlib.events.RoomInfoChangedEvent
import com.lorrenia.ktvlib.event.RoomRefreshEvent
import com.lorrenia.ktvlib.chatstream.PartyFloatWindowController
import com.lorrenia.ktvlib.fragment.ContentFragment
import com.lorrenia.ktvlib.log.ChooseSongLogger
import com.lorrenia.ktvlib.log.PartyRoomEnterInfo
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.manager.BubbleUsageStoreListener
import com.lorrenia.framework.log.bean.LogParam
import com.lorrenia.ktvlib.model.PartyFeedJumpParams
import com.lorrenia.ktvlib.presenter.PartyPresenterImpl
import com.lorrenia.ktvlib.stats.PartyStatsReporter
import com.lorrenia.ktvlib.preference.PartyTimingStats
import com.lorrenia.live.manager.LiveManager
import com.lorrenia.live.module.drawer.manager.DrawerManager
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.event.GeneralRefreshEvent
import com.lorrenia.quasato.general.event.SongChosenEvent
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.KtvNetworkApi
import com.lorrenia.quasato.online.event.OnlineStatusEvent
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class PartyActivity : KtvBaseActivity<PartyPresenter, PartyView>(), PartyView, LogParam {
    /**
     * Looks up the ContentFragment placed in the layout on first use. The cast throws if the
     * fragment is missing or of another type, so this must not be read before setContentView.
     */
    private val contentFragmentLazy: ContentFragment by lazy {
        (supportFragmentManager.findFragmentById((R.id.content_fragment)) as ContentFragment)
    }

    private val loadingLayout: View by lazy {
        findViewById<View>(R.id.loading_layout)
    }

    override fun getPresenter(): PartyPresenter {
        return createPresenter()
    }
    
    /**
     * The presenter reads its room parameters from the launching intent before it is returned.
     * Each call to getPresenter builds a fresh instance.
     */
    open fun createPresenter(): PartyPresenter {
        return PartyPresenterImpl().also { it.parseIntent(intent) }
    }

    override fun getPageName(): String {
        return "party_room"
    }

    override fun onPrepare() {

    }

    override fun useDefaultBehavior(): Boolean {
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        // The timer starts and launchTime is taken before super.onCreate, so both include the base
        // class setup.
        PartyTimingStats.timer.start()
        PartyTimingStats.launchTime = SystemClock.elapsedRealtime()
        super.onCreate(bundle)
        StreamContext.getInstance().init(this)
        StreamContext.getInstance().appId = AppConfigManager.instance.appId()
        StreamContext.getInstance().appKey = DeviceUtils.getDeviceId()
        StreamContext.getInstance().appSecret = DeviceInfoUtils.getDeviceInfo()
        SdkLoader.setSDKContext(App.INSTANCE)
        setContentView(R.layout.activity_ktv_room)
        initBaseView()
        // Subscriptions are made before presenter().start(), so events the presenter causes while
        // starting reach these handlers.
        registerEvents()
        // Debug tooling is only switched on for debug configs; onDestroy resets it in every case.
        if (AppConfigManager.instance.isDebug) {
            DebugTools.setEnabled(true)
            DebugTools.setTag("ktv")
        }
        presenter().start()
        launchTimeMillis = System.currentTimeMillis()
    }

    private var launchTimeMillis = 0L

    /**
     * Casts the base class presenter and throws ClassCastException if it is not a PartyPresenter.
     */
    private fun presenter(): PartyPresenter = currentPresenter() as PartyPresenter

    override fun onBackPressed() {
        // The fragment gets the first chance to consume back. Otherwise the room is closed through
        // finishRoom(null), and super.onBackPressed is never called.
        if (!contentFragment().handleBackPressed()) {
            contentFragment().finishRoom(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // release the room manager only when it still holds this activity's handler
        val listener = BubbleUsageStoreHolder.getListener()
        // A safe cast plus equality means the shared holder is only released while its listener is
        // still this activity's handler. If another instance has since registered its own handler,
        // that instance keeps the holder.
        if (listener != null && (listener as? BubbleUsageStoreListener) == handler) {
            BubbleUsageStoreHolder.release()
        }
        DebugTools.reset()
        // This flag is written back to true on every destroy.
        AppSettings.getStore().putBoolean("multi_voice_wearing_headphones_tips", true)
        // The leave event is reported with (null, 1) only when setGuideShown(true) was never
        // called.
        if(!guideShown) {
            PartyStatsReporter.reportLeave(null, 1)
        }
        multiVoiceGuide?.release()
    }

    override fun dispatchMessage(msg: Message) {
        // The base class handles the message first; these codes are then only logged at debug
        // level.
        super.dispatchMessage(msg)
        when (msg.what) {
            720003 -> {
                LogUtils.debug(TAG, "暂时忽略消息:PARTY_MODE_MULTI_CHAT_SOCKET_JOINSEAT_SUCCESS")
            }
            720005 -> {
                LogUtils.debug(TAG, "暂时忽略消息:PARTY_MODE_MULTI_CHAT_SOCKET_QUITSEAT_SUCCESS")
            }
            740006 -> {
                LogUtils.debug(TAG, "暂时忽略消息:PARTY_ROOM_BAN_SLIDING_CHANGE_ROOM")
            }
            740007 -> {
                LogUtils.debug(TAG, "暂时忽略消息:PARTY_ROOM_CHANGE_ROOM_NEXT_BY_BUTTON_CLICK")
            }
            740009 -> {
                LogUtils.debug(TAG, "暂时忽略消息:PARTY_ROOM_UNBAN_SLIDING_CHANGE_ROOM")
            }
        }
    }

    override fun enterRoom(bean: RoomBean) {
        val jumpParams = intent.getParcelableExtra<PartyFeedJumpParams>("party_feed_jump_room_params")
        // With no logBean extra, the fallback is a record for this page with an empty page and
        // position 0.
        val logBean = intent.getParcelableExtra<LogRecordBean>("logBean")
                ?: LogRecordBean.obtain(logPageName(), "", 0)
        val bypassBean = intent.getParcelableExtra<LogBypassBean>("log_bypass_bean")
                ?: LogBypassBean(null, logPageName())
        val roomEnterInfo = PartyRoomEnterInfo().apply {
            val pageName = getPageName()
            // The "from" record pairs this page's name with the page and position of the incoming
            // record.
            logFromObj = LogRecordBean.obtain(pageName, logBean.page, logBean.position)
            logOfObj = bypassBean
            enterElapsedTime = SystemClock.elapsedRealtime()
        }
        // Room type is chosen in order. Jump source 2 gives type 3 and sets enter source -1;
        // otherwise entering from mic gives 1; otherwise 0. With no jump params, source is null
        // and the mic check decides.
        if (jumpParams?.source == 2) {
            PartyStatsReporter.setEnterSource(-1)
            PartyTimingStats.roomType = 3
        } else if (presenter().isFromMic()) {
            PartyTimingStats.roomType = 1
        } else {
            PartyTimingStats.roomType = 0
        }
        DrawerManager.getInstance().setRoomId(presenter().currentRoomId())

        // The floating window is stopped on every room entry.
        PartyFloatWindowController.stop()

        val current = BubbleUsageStoreHolder.getCurrentRoom()

        // When the holder is already running this same room id, the bean takes the holder's mode
        // and stream type. A bean that says mode 0 for a room the holder runs in mode 1 is
        // therefore changed to 1.
        if (BubbleUsageStoreHolder.isActive() && current != null && current.id == bean.id &&
                (current.roomMode != bean.roomMode || current.chatStreamType != bean.chatStreamType)) {
            bean.roomMode = current.roomMode
            bean.chatStreamType = current.chatStreamType
        }

        val ktvRoom = ktvHelper.getRoom()
        // The floating window stays only if it is showing and ktvHelper's room id equals the
        // presenter's current room id; any other case dismisses it.
        if (!PartyFloatWindowController.isShowing() || ktvRoom == null || ktvRoom.id != presenter().currentRoomId()) {
            PartyFloatWindowController.dismiss()
        }

        // The holder gets the room before ktvHelper enters it, and gets the listener after, so the
        // listener sees a room that has already been entered.
        BubbleUsageStoreHolder.setRoom(bean)

        ktvHelper.enterRoom(bean, roomEnterInfo)
        // If handler is null, no listener is set, and onDestroy will then never release the
        // holder.
        handler?.let {
            BubbleUsageStoreHolder.setListener(it)
        }

        contentFragment().bindRoom(bean)
        PartyTimingStats.roomId = bean.id
        PartyTimingStats.roomIndex = bean.index
        PartyTimingStats.enterTime = SystemClock.elapsedRealtime()

        BubbleUsageStoreHolder.refresh()
    }

    /**
     * Read by onDestroy to decide whether a leave event is reported.
     */
    private var guideShown = false

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    private fun registerEvents() {
        addDispose(UserManager.observeLogout().subscribe(Consumer { event: LogoutEvent ->
            finish()
            PartyFloatWindowController.stop()
            PartyFloatWindowController.dismiss()
        }))

        // Posted before the subscription below exists, so it is meant for other listeners. Any
        // GeneralRefreshEvent received later releases the shared holder and finishes.
        EventBus.getInstance().post(GeneralRefreshEvent(2))
        addDispose(EventBus.getInstance().toObservable(GeneralRefreshEvent::class.java).subscribe(Consumer { event ->
            BubbleUsageStoreHolder.release()
            finish()
        }))

        addDispose(EventBus.getInstance().toObservable(RoomInfoChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event: RoomInfoChangedEvent ->
                    val room = event.room
                    // Only type 8 with a room is handled. Mode 1 turns off both mode tips, and the
                    // fragment switches mode. The intent is then updated and restarted with
                    // CLEAR_TOP and SINGLE_TOP, so the running PartyActivity at the top receives
                    // it as a new intent instead of a second copy being created.
                    if (event.type == 8 && room != null) {
                        if (room.roomMode == 1) {
                            AppSettings.setKtvModeTipEnabled(false)
                            AppSettings.setKtvModeGuideEnabled(false)
                        }
                        contentFragment().switchRoomMode(room.roomMode)
                        intent.let {
                            it.putExtra("ktv_room_bean", room as Parcelable)
                            it.putExtra("party_room_mode", room.roomMode)
                            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            it.setClass(this, PartyActivity::class.java)
                            startActivity(it)
                        }
                    }
                }))

        addDispose(EventBus.getInstance().toObservable(SongChosenEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event: SongChosenEvent ->
                    chooseSong(event.song, event.log)
                }))

        addDispose(UserManager.observeLogin().subscribe(Consumer { event: LoginEvent ->
            LiveManager.reload()
            EventBus.getInstance().post(RoomRefreshEvent())
            BubbleUsageStoreHolder.reconnect()
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                BubbleUsageStoreHolder.refresh()
            }, 1000, TimeUnit.MILLISECONDS)
            DrawerManager.getInstance().setRoomId(presenter().currentRoomId())

        }))

        addDispose(EventBus.getInstance().toObservable(OnlineStatusEvent::class.java)
                .subscribe(Consumer { event: OnlineStatusEvent ->
                    val targetContext = event.contextHashCode ?: return@Consumer
                    if (targetContext != hashCode()) // ignore other activity
                        return@Consumer
                    if (!canShareFacebookVideo(event.statusCode))
                        reportShareRoom()
                }))

    }
    private fun canShareFacebookVideo(statusCode: Int): Boolean {
        // True only for status 2 when the app named by the share type resource is installed.
        return statusCode == 2 && DeviceUtils.isAppInstalled(ResourceUtils.getString(R.string.common_share_type_facebook_video))
    }

    private fun reportShareRoom() {
        // The request runs through Preferences.execute on the shared schedulers; its result is not
        // read here.
        Preferences.execute(KtvNetworkApi.service().reportShareRoom().compose(AsyncSchedulers.applySchedulers()))
    }

    private fun chooseSong(song: SMMediaBean?, log: LogRecordBean) {
        // Nothing happens without a current room or a song. Chorus join songs skip the log,
        // position reset and analytics, but still set the media and send the message. media_type
        // is "collab" for chorus songs and "solo" otherwise.
        if (ktvHelper.getRoom() == null || song == null) return
        if (!song.isChorusJoin) {
            ChooseSongLogger.logChooseSong(song.songId, ktvHelper, log)

            ktvHelper.setPlayPosition(0L)

            AnalyticsTracker.getInstance().logEvent(getPageName(), "choose_type", log.page,
                    hashMapOf<String, Any?>("room_id" to ktvHelper.getRoom()?.id, "room_index" to ktvHelper.getRoom()?.index, "media_type" to if (song.isChorus) "collab" else "solo"))

        }
        ktvHelper.setMedia(song)
        ktvHelper.setLogRecord(log)

        // 760001: song chosen
        handler?.send(handler?.messageHandler()?.obtainMessage()?.apply {
            what = 760001
            this.obj = song
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var multiVoiceGuide: GuideOverlay? = null

    fun getMultiVoiceGuide(): GuideOverlay {
        // Creates the overlay once, rooted at multi_voice_guide_fl, and returns the same one
        // afterwards; onDestroy releases it.
        return multiVoiceGuide ?: GuideOverlay(this).also {
            multiVoiceGuide = it
            it.setRootView(findViewById<ViewGroup>(R.id.multi_voice_guide_fl))
        }
    }

    private fun contentFragment() = contentFragmentLazy

    companion object {
        init {
            try {
                // Runs once when the class is first initialized. A failed native load is only
                // printed, so the class still loads.
                NativeLibraryLoader.loadNativeLibrary()
            } catch (e: UnsatisfiedLinkError) {
                e.printStackTrace()
            }
        }

        fun buildRoomUri(roomId: Long): String {
            // Builds the room deep link with the id in decimal, so room 42 ends in "roomId=42".
            return String.format("imy://party_room?roomId=%s", roomId.toString())
        }
    }

}
