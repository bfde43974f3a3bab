/*
 * Runs the floating mini-window for a party (KTV) room and keeps the room's stream, seat and mute
 * state going behind it. show() puts the inflated view into FloatWindowManager, subscribes to
 * float-window, logout and login streams, and registers a phone-state receiver. stop() undoes that
 * work and sends the duration reports; closeWindow() also resets the shared BubbleUsageStoreHolder
 * store and closes the attached window. Room engine events come in through onEvent, which routes
 * error codes to showError, seat snapshots and changes to the seat and mute logic, and room
 * messages to a PartyMiniWindow. All state lives in this singleton, so each show() should be
 * paired with a stop().
 */
package com.lorrenia.ktvlib.chatstream

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.lorrenia.common.utils.CommonLogger
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.RoomNavigator
import com.lorrenia.ktvlib.model.RoomOpenParams
import com.lorrenia.ktvlib.listener.PartyRoomEventListener
import com.lorrenia.ktvlib.listener.PartyRoomListener
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.utils.StreamInfoUtils
import com.lorrenia.live.utils.LiveUtils
import com.lorrenia.quasato.general.event.FloatWindowEvent
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.floatwindow.FloatWindowManager
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * ktv 悬浮窗
 *
 */
object PartyFloatWindowController : PartyMultiChatStreamController.RoomEventListener,
    PartyRoomEventListener {

    /**
     * Holds every subscription made in show(). It is created on first use and reused across later
     * show/stop cycles.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * The attached room window. Its runtime type picks the behaviour: a
     * PartyMultiChatStreamController gets mute and rejoin calls, and a PartyMiniWindow gets song
     * updates.
     */
    private var window: PartyRoomListener? = null

    /**
     * True only between a successful FloatWindowManager.show and the next stop(). It gates the
     * hide, the reports and the receiver unregister.
     */
    private var started = false

    /**
     * Set with elapsedRealtime in show(), and read by both reports. For example, show at 10000 ms
     * and stop at 70000 ms report a duration of 60000.
     */
    private var startTime = 0L
    /**
     * Last seat list from updateSeats. It stays null until the first snapshot arrives, and both
     * findSeatByUid and the pending mute check read it.
     */
    private var seatItems: List<SeatItem>? = null

    /**
     * Seat id of the current user, or -1 when no seat holds them. A seat id of 100 makes
     * startStream receive true.
     */
    private var mySeatId = -1

    // 下次获取座位后校验远端用户是否需要静音
    private var pendingMuteCheck = false

    /**
     * Ensures unregisterReceiver is only called after a successful registerReceiver.
     */
    private var receiverRegistered = false
    /**
     * Only replaces the reference. A previously attached window is not closed here.
     */
    fun setWindow(window: PartyRoomListener?) {
        this.window = window
    }

    /**
     * 显示悬浮窗
     */
    fun show() {
        // On failure show() returns before subscribing anything, so started stays false and a
        // later stop() skips the hide and the reports.
        try {
            FloatWindowManager.show(createFloatView(), true, true, null, null)
        } catch (e: Exception) {
            return
        }

        started = true

        // Any FloatWindowEvent whose type is not 2 shuts the float window down; type 2 is ignored.
        disposables.add(
            EventBus.getInstance().observe(FloatWindowEvent::class.java)
                .subscribe {
                    if (it.type != 2) {
                        stop()
                        closeWindow()
                    }
                }
        )

        disposables.add(
            UserManager.logoutObservable().subscribe {
                stop()
                closeWindow()
            }
        )

        // On login the user store is refreshed at once and the full store one second later on the
        // main thread. If the window is the stream controller and has a room id other than 0, it
        // leaves that room and joins again one second later.
        disposables.add(
            UserManager.loginObservable().subscribe {
                BubbleUsageStoreHolder.refreshUser()
                AndroidSchedulers.mainThread().scheduleDirect({
                    BubbleUsageStoreHolder.refresh()
                }, 1000, TimeUnit.MILLISECONDS)
                (window as? PartyMultiChatStreamController)?.run {
                    var roomId = currentRoom?.id ?: 0L
                    if (roomId != 0L) {
                        PartyMultiChatStreamController.leaveRoom(roomId)
                        AndroidSchedulers.mainThread().scheduleDirect({
                            PartyMultiChatStreamController.joinRoom()
                        }, 1000, TimeUnit.MILLISECONDS)
                    }
                }
            }
        )
        // Reached only on the successful path, so the durations start from the moment the view was
        // shown.
        startTime = SystemClock.elapsedRealtime()
        registerPhoneReceiver()
    }

    /**
     * The cover comes from the store's room; the placeholder is also used as the error image, so a
     * null cover still shows it.
     */
    private fun createFloatView(): View {
        val floatView = LayoutInflater.from(App.INSTANCE).inflate(R.layout.layout_ktv_float_window, null)
        val floatIcon = floatView.findViewById<CircleImageView>(R.id.party_float_window_icon)
        GlideImageLoader.with(App.INSTANCE)
            .load(BubbleUsageStoreHolder.store.room?.coverImage)
            .placeholder(R.drawable.place_holder_ktv_room_small_cover)
            .error(R.drawable.place_holder_ktv_room_small_cover)
            .circleCrop()
            .into(floatIcon)

        val waveBar = floatView.findViewById<MusicWaveBar>(R.id.music_wave_bar)
        waveBar.start()

        floatView.findViewById<View>(R.id.party_float_window_close).setOnClickListener {
            stop()
            closeWindow()
        }
        val container = floatView.findViewById<View>(R.id.party_float_window_container)
        container.setOnClickListener {
            // Disabled on the first tap so repeated taps cannot open the room twice. If the store
            // has no room, the tap still disables the container and opens nothing.
            container.isClickable = false
            BubbleUsageStoreHolder.store.room?.apply {
                val params = RoomOpenParams()
                params.type = 2
                RoomNavigator.open(App.INSTANCE, this, LogRecordBean.obtain("", ""), BubbleUsageStoreHolder.store.turntableLog?.logSession, params)
            }
        }
        return floatView
    }

    /**
     * Closes and detaches the window without calling stop() and without resetting the store,
     * unlike closeWindow().
     */
    fun dismiss() {
        window?.close()
        window = null
    }

    /**
     * The store is reset only when a window is attached.
     */
    private fun closeWindow() {
        window?.apply {
            BubbleUsageStoreHolder.reset()
            close()
        }
        window = null
    }

    fun stop() {
        if (started) {
            // Both reports below measure from the same startTime, so they carry the same duration.
            FloatWindowManager.hide()
            reportWindowTime()
            reportMinimize()
            unregisterPhoneReceiver()
        }
        // Runs even when nothing was started; clear() rather than dispose() so a later show()
        // can subscribe again. Resetting started makes a second stop() skip the hide and the
        // duplicate reports.
        disposables.clear()
        started = false
    }

    /**
     * Based on the window reference, not on started. It can therefore stay true after stop() until
     * closeWindow() or dismiss() clears it.
     */
    fun isShowing(): Boolean {
        return null != window
    }

    override fun onEngineReleased() {

    }

    override fun onEvent(code: Int, obj: Any?) {
        // Codes not listed fall through silently. Error and room-message branches post to the main
        // thread, but the seat branches run on the calling thread.
        when (code) {
            700005 -> showError(300003)
            700006, 700007 -> showError(300004)
            700012 -> showError(300006)
            // For codes 700014, 730004 and 730005, obj must be an Int error code (the engine's
            // events with arguments bring their code in arg1).
            700014 -> showError(obj as Int)
            700203 -> handleGift(obj as IncrSyncRoomGift)
            700204 -> handleGuardian(obj as GuardianBean)
            700212 -> showError(301004)
            700216 -> showError(301005)
            700501 -> showError(301000)
            // The snapshot is stored locally and in the shared store, and the seat mode is
            // recomputed. A pending mute check is consumed only when a non-null list arrives, and
            // it mutes nothing while multiRoomKickEnable is on.
            720001 -> {
                val getSeatRes = obj as? GetSeatRes
                updateSeats(getSeatRes?.seatItems)
                BubbleUsageStoreHolder.store.setSeats(seatItems)
                BubbleUsageStoreHolder.store.seatMode = BubbleUsageStoreHolder.store.lastSeatTag()
                if (pendingMuteCheck) {
                    seatItems?.let {
                        pendingMuteCheck = false
                        if (!AppSettings.multiRoomKickEnable) {
                            checkMuteSeats(it)
                        }
                    }
                }
            }
            // The store's seats are reset before the change is applied. A payload that is not an
            // IncrSyncRoomSeatChange only causes the reset.
            720101 -> {
                BubbleUsageStoreHolder.resetSeats()
                val seatChange = obj as? IncrSyncRoomSeatChange
                if (seatChange != null) {
                    modifySeat(seatChange)
                }
            }
            730004 -> showError(obj as Int)
            730005 -> showError(obj as Int)
            900402 -> {
                // Only notify types 0 to 3 map to an error. Any other type is ignored and does not
                // close the window.
                when ((obj as RoomMessageCommand).roomUserNotifyType) {
                    0 -> showError(301001)
                    1 -> showError(301002)
                    2 -> showError(301003)
                    3 -> showError(301006)
                }
            }
            900403 -> onRoomMessage(obj as RoomMessageCommand)
            900405 -> {
                // The type check runs inside the posted task, so a payload that is not a
                // GlobalCommand is dropped there.
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (obj is GlobalCommand) {
                        GlobalGatewayManager.dispatchCommand(obj)
                    }
                }
            }
        }
    }

    // 静音不在麦位上的远端用户
    private fun checkMuteSeats(seatItems: List<SeatItem>) {
        // Each remote uid that matches no seat's userId is muted. For example, remote uids [5, 7]
        // with seated users [5] mute only 7. A null uid becomes 0 and is skipped.
        LogUtils.debug("PartyFloatWindowController", "checkTTTSeat_fragment")
        val ls = PartyMultiChatStreamController.getRemoteUids()
        ls?.also {
            for (i in it.indices) {
                var isFind = false
                for (seatItem in seatItems) {
                    if (it[i] == seatItem.userId) {
                        isFind = true
                        break
                    }
                }
                if (!isFind) {
                    val notFindUid = it[i] ?: 0
                    if (notFindUid != 0L) {
                        CommonLogger.shared.log("party", "checkTTTSeat_fragment", "mute=true")
                        LogUtils.debug("PartyFloatWindowController", "checkTTTSeat_fragment mute:true notFindUid:$notFindUid")
                        PartyMultiChatStreamController.muteRemoteUser(notFindUid, true)
                    }
                }
            }
        }
    }

    private fun modifySeat(seatChange: IncrSyncRoomSeatChange) {
        // Every change is logged. Mute calls are made only when the window is the stream
        // controller.
        CommonLogger.shared.log(
            "party",
            "modifySeat_fragment",
            "opUid=${seatChange.opUid}",
            "opType=${seatChange.type}",
            "kickEnable=${AppSettings.multiRoomKickEnable}"
        )
        // An opUid of 0 is skipped. Type 1 unmutes, types 2 and 6 mute, and any other type is only
        // logged.
        if (seatChange.opUid != 0L) {
            if (seatChange.type == 1) {
                CommonLogger.shared.log("party", "modifySeat_floatWindow", "mute=false")
                (window as? PartyMultiChatStreamController)?.muteRemoteUser(seatChange.opUid, false)
            } else if (seatChange.type == 2 || seatChange.type == 6) {
                CommonLogger.shared.log("party", "modifySeat_floatWindow", "mute=true")
                (window as? PartyMultiChatStreamController)?.muteRemoteUser(seatChange.opUid, true)
            }
        }
    }

    fun showError(error: Int) {
        // Builds the toast from the tip, the code label and the code, for example "<tip>(<label> :
        // 300003)". It then stops and closes, so every error event ends the float window.
        AndroidSchedulers.mainThread().scheduleDirect {
            ToastUtils.showToast(ResourceUtils.getString(R.string.float_window_party_error_tip)
                + "("
                + ResourceUtils.getString(R.string.common_error_code_tips)
                + " : "
                + error
                + ")")
            stop()
            closeWindow()
        }
    }

    fun isLiveWindow(): Boolean {
        // As a side effect, an attached window of another type is closed while the reference stays
        // set.
        return if (window is PartyMultiChatStreamController) {
            true
        } else {
            window?.close()
            false
        }
    }

    fun isMiniWindow(): Boolean {
        // Same pattern as isLiveWindow, testing for PartyMiniWindow instead.
        return if (window is PartyMiniWindow) {
            true
        } else {
            window?.close()
            false
        }
    }

    fun getMiniWindow(): PartyMiniWindow? {
        return window as? PartyMiniWindow
    }

    fun onRoomMessage(roomMessageCommand: RoomMessageCommand) {
        AndroidSchedulers.mainThread().scheduleDirect {
            // Notify type 2 updates the song URL and type 3 stops the song, both only on a
            // PartyMiniWindow; other types do nothing.
            when (roomMessageCommand.notifyType) {
                2 -> {
                    handleSingerChange(roomMessageCommand)
                }
                3 -> {
                    (window as? PartyMiniWindow)?.onSongStopped()
                }
            }
        }
    }

    private fun handleSingerChange(roomMessageCommand: RoomMessageCommand) {
        // A chorus singer takes chorusUrl, otherwise soloUrl is used; an empty URL leaves the mini
        // window unchanged.
        StreamInfoUtils.StreamInfo.parse(roomMessageCommand.singer.queueExtra.stream_info).run {
            val url = if (roomMessageCommand.singer.isChorus()) {
                chorusUrl
            } else {
                soloUrl
            }
            if (!TextUtils.isEmpty(url)) {
                (window as? PartyMiniWindow)?.updateSong(false, true, url)
            }
        }
    }

    private fun handleGift(gift: IncrSyncRoomGift?) {
        if (gift != null && null != gift.playGift) {
            // Coins are count times gold, multiplied by the number of uids for batch type 1. For
            // example, 3 gifts at 10 gold sent to 4 uids add 120.
            var coins = gift.playGift.count * gift.playGift.gift.gold

            if (gift.batchType == 1 && !TextUtils.isEmpty(gift.batchToUids)) {
                coins *= LiveUtils.countUids(gift.batchToUids)
            }
            BubbleUsageStoreHolder.store.addGiftCoins(coins.toLong())
        }
    }

    private fun handleGuardian(guardian: GuardianBean) {

    }

    override fun onEventWithArg(code: Int, arg1: Int, obj: Any?) {
        // arg2 and obj are dropped, and arg1 is forwarded in obj's place.
        onEvent(code, arg1)
    }

    override fun onEventWithArgs(code: Int, arg1: Int, arg2: Int, obj: Any?) {
        onEvent(code, arg1)
    }

    /**
     * Sends the elapsed time since show() under "time".
     */
    private fun reportWindowTime() {
        val duration = SystemClock.elapsedRealtime() - startTime
        val params = HashMap<String, Any>()
        params["time"] = duration
        AnalyticsTracker.getInstance().logEvent("", "total_window_time", "", params)
    }

    private fun reportMinimize() {
        // Writes into the store's shared logParams map, adds the session's fields when there is a
        // session, and uses an empty source when no log record exists.
        val params = BubbleUsageStoreHolder.store.logParams
        val turntableLog = BubbleUsageStoreHolder.store.turntableLog
        params.put("duration", SystemClock.elapsedRealtime() - startTime)
        params.put("result", "initiative")
        val logSession = turntableLog?.logSession
        logSession?.attach(params)
        AnalyticsTracker.getInstance().logAction("party_room", "minimize", turntableLog?.logRecord?.getSource() ?: "", params)
    }

    private fun refreshMySeat() {
        // A missing uid becomes 0, which findSeatByUid never matches, so that case stops the
        // stream.
        val mySeat = findSeatByUid(UserManager.currentUid()?.toLong() ?: 0L)
        if (null != mySeat) {
            mySeatId = mySeat.seatId
            //状态判断
            when (mySeat.seatStatus) {
                // Status 0 streams with mix volume 0 or 1 depending on isSeatOpen(), status 1
                // always uses volume 1, and status 2 stops the stream. Any other status only
                // updates mySeatId.
                0 -> {
                    PartyMultiChatStreamController.startStream(mySeatId == 100)
                    if (!BubbleUsageStoreHolder.store.isSeatOpen()) {
                        PartyMultiChatStreamController.setMixVolume(0)
                    } else {
                        PartyMultiChatStreamController.setMixVolume(1)
                    }
                    PartyMultiChatStreamController.setMicMute(false)
                }
                1 -> {
                    PartyMultiChatStreamController.startStream(mySeatId == 100)
                    PartyMultiChatStreamController.setMixVolume(1)
                    PartyMultiChatStreamController.setMicMute(false)
                }
                2 -> {
                    PartyMultiChatStreamController.stopStream()
                }
            }
        } else {
            mySeatId = -1
            PartyMultiChatStreamController.stopStream()
        }
    }

    private fun findSeatByUid(uid: Long): SeatItem? {
        // Returns the first seat whose positive userId equals uid; empty seats with userId 0 or
        // less never match.
        if (null == seatItems) {
            return null
        }
        for (value in seatItems!!) {
            if (value.userId > 0 && value.userId == uid) {
                return value
            }
        }
        return null
    }

    /**
     * A null list clears seatItems, so refreshMySeat then stops the stream.
     */
    fun updateSeats(list: List<SeatItem>?) {
        this.seatItems = list
        val seatInfoList = ArrayList<SeatInfo>()
        list?.apply {
            for (item in this) {

                // Each item's user info comes from UserInfoManager, looked up by user id and name.
                val seatInfo = SeatInfo()
                val userInfo = UserInfoManager.getInstance().getUserInfo(item.userId, item.userName)
                seatInfo.userInfo = userInfo
                seatInfo.updateSeatItem(item)
                seatInfoList.add(seatInfo)
            }
        }
        refreshMySeat()
    }

    override fun onRemoteUserRemoved(remoteUid: Long) {
        //远端主播退出
        checkSpeakerJoin(remoteUid)
    }

    /**
     * 判断退出的远端用户是否仍在麦位上
     */
    private fun checkSpeakerJoin(uid: Long) {
        //判断是否开启了禁麦校验
        val multiRoomMuteConfig = BubbleUsageStoreHolder.store.roomExtra?.multiRoomMuteConfig ?: false
        LogUtils.debug("PartyFloatWindowController", "是否开启了禁麦校验$multiRoomMuteConfig")
        if (!multiRoomMuteConfig) {
            return
        }

        // When the removed uid is still seated, it is only logged. Otherwise the seats are reset
        // and pendingMuteCheck is set, so the next 720001 snapshot mutes remote users without a
        // seat.
        val list = BubbleUsageStoreHolder.store.seatList()
        val isFind = list?.firstOrNull { it.userId == uid } != null
        if (isFind) {
            LogUtils.debug("PartyFloatWindowController", "onSpeakerJoined_fragment isFind:$isFind" + " uid:$uid")
        } else {
            BubbleUsageStoreHolder.resetSeats()
            LogUtils.debug("PartyFloatWindowController", "onSpeakerJoined_fragment isFind:$isFind" + " uid:$uid")
            pendingMuteCheck = true
        }
    }

    /**
     * Any phone-state broadcast sets the store's isLoggedOut flag and re-applies the current
     * user's seat state through refreshMySeat.
     */
    private val phoneStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED == intent.action) {
                BubbleUsageStoreHolder.store.isLoggedOut = true
                refreshMySeat()
            }
        }
    }

    private fun registerPhoneReceiver() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            // Registered on the application context with the highest priority. A failure is only
            // printed and leaves receiverRegistered false.
            intentFilter.priority = Int.MAX_VALUE

            App.INSTANCE.registerReceiver(phoneStateReceiver, intentFilter)
            receiverRegistered = true
        } catch (w: Exception) {
            w.printStackTrace()
        }
    }

    private fun unregisterPhoneReceiver() {
        // Skipped when nothing is registered. The flag is cleared only after a successful
        // unregister.
        if (receiverRegistered) {
            try {
                App.INSTANCE.unregisterReceiver(phoneStateReceiver)
                receiverRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
