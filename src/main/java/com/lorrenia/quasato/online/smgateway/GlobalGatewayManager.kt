/*
 * Keeps one gateway connection for the logged-in, non-guest user and turns its global push
 * commands into events and dialogs. loadGatewayInfo fetches gateway info over HTTP.
 * GatewayInfoCallback then either starts GatewayServer at the returned host and port, or stops it
 * and blocks refetching for ten minutes. While the server is running, the activity lifecycle
 * callbacks stop it once the app has stayed in the background for ten seconds. Server logout
 * callbacks are counted to decide when to refetch the address. Login and logout events reset the
 * token, the dialogs and the pending requests. Global commands are replayed on the main thread to
 * show experience and level dialogs.
 */
package com.lorrenia.quasato.online.smgateway

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import com.lorrenia.log.AppLogger
import com.lorrenia.common.event.ExpUpdateEvent
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.smgateway.server.FrameworkGateway
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.quasato.util.ForegroundTracker
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.framework.utils.rx.EmptyObserver
import com.lorrenia.framework.storage.CacheManager
import com.lorrenia.quasato.online.bean.ExpIncreaseBean
import com.lorrenia.quasato.online.bean.GatewayResponseBean
import com.lorrenia.quasato.online.bean.LevelIncreaseBean
import com.lorrenia.quasato.online.event.ServerStopEvent
import com.lorrenia.quasato.online.network.HttpClient
import com.lorrenia.quasato.online.room.VipLevelHelper
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.base.BaseGatewayManager
import com.lorrenia.quasato.online.smgateway.server.GatewayServer
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent
import com.lorrenia.voicex.user.dialog.LevelExpIncreaseDialog
import com.lorrenia.voicex.user.dialog.LevelIncreaseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

private const val TAG = "GlobalGatewayManager"

/**
 * Any first access to the object runs init, so the event subscriptions are live from the first use
 * onward.
 */
object GlobalGatewayManager : BaseGatewayManager(), GatewayServer.Listener {
    /** The callers reach the manager as `GlobalGatewayManager.shared`. */
    @JvmField
    val shared: GlobalGatewayManager = this

    private var gatewayToken: String? = null
    /**
     * Guards against starting the server twice. It is cleared by stop and close, and set again by
     * start and by both reset callbacks.
     */
    private var serverStarted = false
    /**
     * Counts gateway logouts until the count reaches 2. After that, each further logout forces a
     * refetch of the gateway address.
     */
    private var reconnectCount = 0
    /**
     * Caps refetches triggered by logouts at nine; the tenth logout in a row gives up.
     */
    private var logoutCount = 0
    private var gatewayOpen: Boolean = false
    /**
     * Zero disables the refetch throttle. It holds the time of the last response that reported the
     * gateway as closed.
     */
    private var lastLoadTime: Long = 0

    init {
        registerLifecycleEvents()
    }

    override fun getGatewayToken(): String? {
        return gatewayToken
    }

    override fun setGatewayToken(gatewayToken: String?) {
        this.gatewayToken = gatewayToken
    }

    fun isGatewayOpen(): Boolean {
        return gatewayOpen
    }

    fun setGatewayOpen(gatewayOpen: Boolean) {
        this.gatewayOpen = gatewayOpen
    }

    override fun isAutoReconnect(): Boolean {
        return true
    }

    override fun getHeartbeatInterval(): Long {
        return 0
    }

    override fun getMaxRetries(): Int {
        return 0
    }

    private var disposables: CompositeDisposable? = null
    /**
     * Holds only the delayed ForegroundStopTask; onActivityResumed clears everything it has
     * queued.
     */
    private val mainHandler: Handler by lazy(HandlerProvider)

    /**
     * At most one of each dialog is kept. A new one dismisses the old one, and login or logout
     * clears both.
     */
    private var expDialog: Dialog? = null
    private var levelUpDialog: Dialog? = null

    /**
     * ServerStopEvent is handled on the main thread. The login and logout handlers have no
     * scheduler, so they run on whatever thread emits.
     */
    private fun registerLifecycleEvents() {
        EventBus.getDefault().toObservable(ServerStopEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServerStopEventHandler)
        UserManager.shared.loginObservable().subscribe(LoginEventHandler)
        UserManager.shared.logoutObservable().subscribe(LogoutEventHandler)
    }

    /** Starts the global gateway: fetches its address, then connects and logs in. */
    fun connect() {
        loadGatewayInfo()
    }

    fun loadGatewayInfo() {
        AppLogger.d(TAG, "loadGatewayInfo")
        // Returns early if a server was started, a client already exists, or the user is a guest.
        if (serverStarted ||
            GatewayServer.gatewayClient != null ||
            UserManager.shared.isGuest
        ) {
            return
        }

        // Example: a closed response 300000 ms ago gives a time of 300000, which is inside 1 until
        // 600000, so the call returns. If lastLoadTime is 0, time equals the current epoch
        // milliseconds, which is far above the range, so the request goes out.
        val time = System.currentTimeMillis() - lastLoadTime
        if (time in 1L until 600000L) {
            return
        }

        // The callback keeps its own disposable. Adding it here lets releaseResources cancel the
        // request, and each terminal callback removes it again.
        val callback: ApiCallback<GatewayResponseBean> = GatewayInfoCallback()
        HttpClient.api
            .gatewayInfo
            .compose(AsyncSchedulers.transformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
        AppLogger.d(TAG, "loadGatewayInfo request")
    }

    private fun startGatewayServer(gatewayInfoBean: GatewayResponseBean.GatewayInfo, heartInterval: Int?) {
        if (GatewayServer.gatewayClient != null) {
            AppLogger.d(TAG, "startGatewayServer: GatewayServer.getGatewayClient not null, pass")
            return
        }
        val addr = gatewayInfoBean.addr
        val group = gatewayInfoBean.group
        // Example: "host:9000" splits into host "host" and port 9000. Parts after the second are
        // ignored, and a non-numeric port makes toInt throw.
        val addrs: List<String>? = addr?.split(":")
        if (addrs == null || addrs.size < 2) {
            return
        }
        AppLogger.d(TAG, "startGatewayServer")
        if (AppConfig.isDebug()) {
            AppLogger.d(TAG, "startGatewayServer group: $group, host: ${addrs?.get(0)}, port: ${addrs?.get(1)}")
        }
        GatewayServer.startGateway(this, addrs[0], addrs[1].toInt(), group, heartInterval)
        serverStarted = true
        // Unregistering first keeps the callbacks registered once even if the server is started
        // again.
        App.INSTANCE.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        App.INSTANCE.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Does nothing unless a server was started. Otherwise it stops the server and removes the
     * background monitor.
     */
    private fun stopGatewayServer() {
        if (serverStarted) {
            AppLogger.d(TAG, "stopGatewayServer disconnect")
            serverStarted = false
            GatewayServer.stopGateway(this)
            App.INSTANCE.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    override fun asFrameworkGateway(): FrameworkGateway {
        return this
    }

    override fun resetReconnectCount() {
        reconnectCount = 0
        serverStarted = true
    }

    override fun resetLogoutCount() {
        logoutCount = 0
        serverStarted = true
    }

    /**
     * Trace: the first two logouts only raise reconnectCount to 2. Every later logout stops the
     * server and increments logoutCount, then refetches until logoutCount reaches 10.
     * reconnectCount is not lowered here, so only resetReconnectCount brings back the two free
     * reconnects. The refetch can still be skipped by the guards or the throttle in
     * loadGatewayInfo.
     */
    override fun onGatewayLogout(code: Int, msg: String?) {
        if (reconnectCount >= 2) {
            AppLogger.d(TAG, "global gateway logout to reload gateway info")
            stopGatewayServer()
            if (++logoutCount >= 10) {
                AppLogger.d(TAG, "global gateway logout too many times")
                return
            }
            loadGatewayInfo()
        } else {
            reconnectCount++
        }
    }

    override fun onGatewayError(code: Int, msg: String?) {
    }

    /**
     * Clearing the flag lets a later loadGatewayInfo start a new server.
     */
    override fun onGatewayClosed() {
        serverStarted = false
        App.INSTANCE.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * A duplicate login stops the server only when its uid matches the current user, and a null
     * user id never matches. Maintenance stops the server for everyone. Any other type gets only
     * the base handling.
     */
    override fun onSystemCommand(systemCommand: SystemCommand) {
        super.onSystemCommand(systemCommand)
        val type = systemCommand.type
        if (type == SystemCommand.CommandType.DUPLICATE_LOGIN) {
            if (systemCommand.uid == UserManager.shared.userId?.toLong()) {
                LogUtils.w(TAG, "onSystemCommand DUPLICATE_LOGIN")
                stopGatewayServer()
                return
            }
        }
        if (type == SystemCommand.CommandType.SYSTEM_MAINTENANCE) {
            stopGatewayServer()
        }
    }

    /**
     * Created lazily because releaseResources nulls the container after disposing it. RxJava
     * disposes anything added to an already disposed CompositeDisposable straight away.
     */
    private fun addDisposable(d: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(d)
    }

    private fun releaseResources() {
        disposables?.let {
            if (!it.isDisposed()) {
                disposables?.dispose()
                disposables = null
            }
        }
        expDialog?.dismiss()
        expDialog = null
        levelUpDialog?.dismiss()
        levelUpDialog = null
    }

    override fun onGlobalCommand(command: GlobalCommand) {
        super.onGlobalCommand(command)
        val task = CommandNotifyTask(command)
        val d = AndroidSchedulers.mainThread().scheduleDirect(task)
        task.disposable = d
        addDisposable(d)
        if (task.done) removeDisposable(d)
    }

    private fun removeDisposable(d: Disposable?) {
        d?.let { disposables?.delete(it) }
    }

    private class CommandNotifyTask(private val command: GlobalCommand) : Runnable {
        /**
         * Both fields are written on the calling thread and read on the main thread, hence
         * Volatile.
         */
        @Volatile var disposable: Disposable? = null
        @Volatile var done = false

        override fun run() {
            handleGlobalCommand(command)
            done = true
            removeDisposable(disposable)
        }
    }


    /**
     * A missing type or payload drops the command, even for vip_level_upgrade, which never reads
     * the payload. Unknown types are ignored.
     */
    private fun handleGlobalCommand(command: GlobalCommand) {
        val type = command.msgType
        val msgContentByteStr = command.msgContentBytes
        if (type == null || msgContentByteStr == null) {
            return
        }
        when (type) {
            "vip_level_upgrade" -> {
                VipLevelHelper.fetchVipMessages()
            }
            "user_level_exp_increase" -> {
                showExpIncrease(msgContentByteStr.toStringUtf8())
            }
            "user_level_upgrade" -> {
                showLevelUp(msgContentByteStr.toStringUtf8())
            }
        }
    }

    /**
     * Unparseable content does nothing. The event is posted before the activity check, so
     * listeners update even when no live activity can host the dialog.
     */
    private fun showExpIncrease(msgContent: String) {
        val increaseBean: ExpIncreaseBean? = JsonUtils.fromJson(msgContent, ExpIncreaseBean::class.java)
        if (increaseBean == null) {
            return
        }
        EventBus.getDefault().post(ExpUpdateEvent(increaseBean.isAllFinished))
        val activity: Activity? = StateManager.getInstance().topActivity
        if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
            return
        }
        expDialog?.dismiss()
        expDialog = LevelExpIncreaseDialog(activity, increaseBean.exp)
        expDialog?.show()
    }

    private fun showLevelUp(msgContent: String) {
        val levelUpBean = JsonUtils.fromJson(msgContent, LevelIncreaseBean::class.java) ?: return
        // The cached user level and both events are updated before the activity check, so they
        // apply even when no dialog is shown.
        UserManager.shared.user?.userLevel = levelUpBean.level
        EventBus.getDefault().post(UserLevelUpdateEvent(levelUpBean.level, UserManager.shared.user?.userID))
        EventBus.getDefault().post(ExpUpdateEvent(levelUpBean.isAllFinished))
        val activity: Activity? = StateManager.getInstance().topActivity
        if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
            return
        }
        levelUpDialog?.dismiss()
        levelUpDialog = LevelIncreaseDialog(activity, levelUpBean.level, levelUpBean.rewardTitle, LevelUpDialogListener(activity, levelUpBean))
        levelUpDialog?.show()
    }

    /**
     * Handles the command at once on the caller's thread, without the main-thread scheduling used
     * by onGlobalCommand. A null command is ignored.
     */
    fun dispatchCommand(command: GlobalCommand?) {
        command?.let { handleGlobalCommand(it) }
    }

    class GatewayInfoCallback : ApiCallback<GatewayResponseBean>() {

        override fun onSuccess(bean: GatewayResponseBean?) {
            AppLogger.d(TAG, "loadGatewayInfo onSuccess")
            removeDisposable(disposable)
            // A non-zero dm_error changes nothing and skips the cache write. If data is null, the
            // state stays as it was, but the response is still cached.
            if (bean == null || bean.dm_error != 0) {
                return
            }
            val data = bean.data
            if (data != null) {
                setGatewayOpen(data.isOpen)

                val gatewayInfo = data.gatewayInfo
                if (data.isOpen && gatewayInfo != null) {
                    // An open gateway clears the throttle, while a closed one starts the
                    // ten-minute wait checked in loadGatewayInfo.
                    lastLoadTime = 0
                    startGatewayServer(gatewayInfo, data.heartInterval)
                } else {
                    lastLoadTime = System.currentTimeMillis()
                    stopGatewayServer()
                }
            }
            CacheManager.getInstance().put("gateway_info", bean)
                .subscribe(EmptyObserver())
        }

        override fun onComplete() {
        }

        override fun onApiError(code: Int, msg: String?) {
            AppLogger.d(TAG, "loadGatewayInfo onApiError code: $code")
            removeDisposable(disposable)
        }

        override fun onNetError() {
            AppLogger.d(TAG, "loadGatewayInfo onNetError")
            removeDisposable(disposable)
        }
    }

    object ServerStopEventHandler : Consumer<ServerStopEvent> {

        override fun accept(t: ServerStopEvent) {
            onServerStopEvent(t)
        }

        private fun onServerStopEvent(serverStopEvent: ServerStopEvent) {
            // Waits 100 ms, then checks whether the gateway is connected.
            AndroidSchedulers.mainThread().scheduleDirect(ServerStopBindTask, 100, TimeUnit.MILLISECONDS)
        }

        object ServerStopBindTask : Runnable {
            override fun run() {
                // Only when no connection remains does it rebind this manager as a listener and
                // re-register the background monitor.
                if (!GatewayServer.isConnected) {
                    AppLogger.d(TAG, "RoomServerStopEvent recive and bind gateway callback")
                    GatewayServer.addListener(GlobalGatewayManager)
                    App.INSTANCE.unregisterActivityLifecycleCallbacks(GlobalGatewayManager.lifecycleCallbacks)
                    App.INSTANCE.registerActivityLifecycleCallbacks(GlobalGatewayManager.lifecycleCallbacks)
                }
            }
        }

    }

    object LoginEventHandler : Consumer<LoginEvent> {

        override fun accept(t: LoginEvent) {
            onLoginEvent(t)
        }

        /**
         * Resets state and token before loadGatewayInfo. lastLoadTime is not cleared, so a recent
         * closed response can still block the reload.
         */
        private fun onLoginEvent(loginEvent: LoginEvent) {
            releaseResources()
            UserPrefs.gatewayToken = ""
            setGatewayOpen(false)
            stopGatewayServer()
            loadGatewayInfo()
        }
    }

    object LogoutEventHandler : Consumer<LogoutEvent> {
        override fun accept(t: LogoutEvent) {
            onLogoutEvent(t)
        }

        private fun onLogoutEvent(logoutEvent: LogoutEvent) {
            releaseResources()
            UserPrefs.gatewayToken = ""
            setGatewayOpen(false)
            stopGatewayServer()
        }
    }

    object ForegroundStopTask : Runnable {
        override fun run() {
            // When switching activities, the old activity's onActivityStopped arrives after the
            // new one resumes, so this task is still posted. This foreground check is what keeps
            // the server running in that case.
            if (!ForegroundTracker.get(App.INSTANCE).isForeground()) {
                AppLogger.d(TAG, "foreground monitor stop gateway server")
                stopGatewayServer()
            }
        }
    }

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
            mainHandler.removeCallbacksAndMessages(null)
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
            // Starts the 10000 ms background countdown; any resume before it fires cancels it.
            mainHandler.postDelayed(ForegroundStopTask, 10000)
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }
    }

    class LevelUpDialogListener(
        private val activity: Activity,
        private val levelUpBean: LevelIncreaseBean
    ) : LevelIncreaseDialog.RewardClickListener {
        override fun onRewardClick() {
            // Dismisses whatever dialog the field holds at click time, then opens the level-up
            // deeplink from the tapped activity.
            levelUpDialog?.dismiss()
            Router.open(activity, levelUpBean.deeplink)
        }
    }
}
