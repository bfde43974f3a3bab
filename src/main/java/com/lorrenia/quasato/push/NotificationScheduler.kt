/*
 * Takes raw push JSON, stores each new message, and decides when and whether to show it as a
 * notification. A message is parsed on the caller's thread, then inserted and screened on a
 * computation thread (duplicate, target user, notification permission, quiet hours). Alarm-type
 * messages go to AlarmManager; the rest restart a 3-second debounce on a private HandlerThread,
 * which then runs one pending pass over the stored messages. That pass applies the type rules and
 * per-key show limits, shows or discards each message, and arms a Timer for the earliest scheduled
 * one. The Timer reruns a pass when it fires. Both tasks hold timerLock, so inserts and passes
 * never interleave.
 */
package com.lorrenia.quasato.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager
import androidx.collection.ArrayMap
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonSyntaxException
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ExtraSerializer
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.Logger
import com.lorrenia.framework.utils.time.DateTimeUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.common.deeplink.DeepLinkGuard
import com.lorrenia.quasato.growth.purse.PurseManager
import com.lorrenia.quasato.push.db.PushMessage
import com.lorrenia.quasato.push.db.PushMessageRepository
import com.lorrenia.quasato.push.positionmanage.PositionManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Remote Push Message通知管理者 调度远程推送过来的消息的推送
 */
object NotificationScheduler {
    /**
     * Debounce window for resetHandler: pushes that arrive less than 3000 ms apart lead to a
     * single pending pass, run 3000 ms after the last one.
     */
    private const val DELAY_MS = 3000L

    private val apiService: ApiClient = QuasaToApplication.getApplicationComponent().apiClient()

    /**
     * Separate holders for the two kinds of pass, so re-arming the timer for an immediate pass
     * never cancels the timer for a non-immediate pass, and the reverse.
     */
    private val immediateTimer = TimerHolder()

    private val delayedTimer = TimerHolder()

    /**
     * Shared by ShowImmediateTask and ShowPendingTask, so a message cannot be inserted while a
     * pass is reading or deleting rows.
     */
    private val timerLock = Any()

    /**
     * Runs once, on first access to this object, before any message is handled.
     */
    init {
        PositionManager.initialize()
    }

    /**
     * Parsing runs under the object's monitor; the database work is handed to a computation thread
     * so the caller is not blocked by it.
     */
    @Synchronized
    fun onMessageReceived(message: String?) {
        // A null or empty payload returns here and is not logged at all, unlike a payload that
        // fails to parse.
        if (message.isNullOrEmpty()) return
        var bean: NotificationBean? = null
        try {
            bean = ExtraSerializer.getInstance().fromJson(message, NotificationBean::class.java)
            LogUtils.d("~push_receive_json", message)
        } catch (e: JsonSyntaxException) {
            Logger.e("parse message failed", e)
        }
        if (bean != null) {
            // 把消息插入数据库
            val pushMessage = PushMessage(bean, message)
            // The row is built on the caller's thread, but insertion, the duplicate check and
            // routing all happen inside ShowImmediateTask.
            Schedulers.computation()
                .scheduleDirect(ShowImmediateTask(pushMessage, bean))
        } else {
            // 解析消息出错，还是要log一下
            AnalyticsTracker.getInstance().logReceive("push", null, null, null)
        }
    }

    /**
     * type is the abandon reason, and isPending records whether the message was deleted or marked
     * at that point. The codes used here are: 0 other user, 1 no permission, 2 quiet hours, 3 not
     * immediate, 4 expired, 5 daily cap, 6 session cap, 7 scheduled, 8 shown recently, 9 content
     * already clicked today.
     */
    private fun logAbandonEvent(type: Int, isPending: Int, message: PushMessage?) {
        val logParams = buildLogParams(message)
        logParams["reason"] = type
        logParams["delete"] = isPending
        AnalyticsTracker.getInstance().logEvent("push", "push_abandon", null, logParams)
    }

    private fun logHandle(message: PushMessage?) {
        val logParams = buildLogParams(message)
        AnalyticsTracker.getInstance().logEvent("push", "push_handle", null, logParams)
    }

    /**
     * A null message gives an empty map. Missing bean fields become "" so every key is present
     * whenever a message exists.
     */
    private fun buildLogParams(message: PushMessage?): ArrayMap<String, Any?> {
        val logParams = ArrayMap<String, Any?>()
        message?.let { pushMessage ->
            pushMessage.notificationBean().let { push ->
                logParams["push_id"] = push?.id ?: ""
                logParams["action"] = push?.actionUrl ?: ""
                logParams["source"] = push?.source ?: ""
                logParams["r_info"] = push?.rInfo ?: ""
                logParams["type"] = push?.type ?: ""
            }
            logParams["unique_id"] = pushMessage.uniqueId()
            logParams["target_id"] = pushMessage.targetId() ?: ""
            // Sends a Boolean, which is false when the bean or its targetUserId is null.
            logParams["is_current_user"] = isTargetedAtUser(pushMessage.notificationBean())
        }
        return logParams
    }

    private fun getContext(): Context {
        return QuasaToApplication.getContext()
    }

    /**
     * Checks quiet hours a second time when the pass actually starts, since the window may have
     * begun since routing. Logged with a null message because no single message is involved.
     */
    private fun dispatchQuietHours(isImmediate: Boolean) {
        if (isQuietHours()) {
            // 勿扰模式
            logAbandonEvent(2, 0, null)
            return
        }
        Schedulers.computation().scheduleDirect(ShowPendingTask(isImmediate))
    }

    /**
     * Created lazily by resetHandler and discarded by cancelRunnable after each debounced run, so
     * an idle app keeps no thread alive.
     */
    private var handlerThread: HandlerThread? = null

    private var handler: Handler? = null

    /**
     * Guards handlerThread and handler, so a reset cannot post to a thread that cancelRunnable is
     * quitting.
     */
    private val lock = Any()

    /**
     * Clearing all queued callbacks before reposting makes this a trailing debounce. Pushes at t=0
     * s and t=2 s give one run at t=5 s.
     */
    fun resetHandler() {
        synchronized(lock) {
            if (handler == null) {
                handlerThread = HandlerThread("notice_handler_thread")
                //启动
                handlerThread!!.start()
                handler = Handler(handlerThread!!.looper)
            }
            handler!!.removeCallbacksAndMessages(null)
            handler!!.postDelayed(cancelRunnable, DELAY_MS)
        }
    }

    /**
     * Runs on the handler thread: it starts a non-immediate pass, then quits and clears its own
     * thread, so the next resetHandler builds a fresh one.
     */
    private val cancelRunnable = Runnable {
        synchronized(lock) {
            dispatchQuietHours(false)
            if (handler != null) {
                // quitSafely lets messages already due be delivered before the looper stops; older
                // API levels only have quit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread!!.quitSafely()
                } else {
                    handlerThread!!.quit()
                }
                handlerThread = null
                handler = null
            }
        }
    }

    /**
     * The window runs from 23:00 up to, but not including, 08:00 in local time. For example, 23:30
     * and 07:59 are quiet and 08:00 is not, and the check only applies when the user setting is
     * on.
     */
    private fun isQuietHours(): Boolean {
        return UserPrefs.isOpenNightNotAt
                && (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 23
                || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 8)
    }

    /**
     * A null bean means nothing is shown and no rule record is saved.
     */
    private fun showMessage(message: PushMessage, bean: NotificationBean?) {
        bean ?: return
        PushRuleRegistry.saveRuleFor(message)
        sendPushNotification(getContext(), bean)
    }

    /**
     * A message with no target user is treated as not meant for the current user.
     */
    private fun isTargetedAtUser(bean: NotificationBean?): Boolean =
        if (bean?.targetUserId != null) {
            bean.targetUserId == UserManager.UserFollowManagerInstance.currentUserId()
        } else {
            false
        }

    /**
     * TimerTask that one holder's Timer fires when the earliest scheduled message is due; it then
     * starts another pass of the same kind.
     */
    private class DelayedCancelTask(
        val timerHolder: TimerHolder,
        private val isImmediate: Boolean,
        private val pushDelay: Long
    ) : TimerTask() {
        override fun run() {
            // Clears the holder's reference to the Timer running this task. Cancelling from inside
            // the task stops later runs, but this run still finishes.
            if (timerHolder.timer != null) {
                synchronized(timerHolder.lock) {
                    timerHolder.timer?.cancel()
                    timerHolder.timer = null
                }
            }
            // Immediate passes are skipped while the screen is off; non-immediate passes always go
            // through the quiet-hours check.
            if (isImmediate) {
                // 判断屏幕是否是亮的
                if (isInteractive()) dispatchQuietHours(isImmediate)
            } else {
                dispatchQuietHours(isImmediate)
            }
        }
    }

    /**
     * isInteractive exists from API 20; earlier versions fall back to isScreenOn.
     */
    private fun isInteractive(): Boolean {
        val systemService = App.INSTANCE.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            systemService.isInteractive
        } else {
            @Suppress("DEPRECATION")
            systemService.isScreenOn
        }
    }

    /**
     * Handles one freshly received message: it stores it, logs the receipt, then routes it or
     * records why it was dropped.
     */
    private class ShowImmediateTask(private val message: PushMessage, private val bean: NotificationBean) :
        Runnable {
        override fun run() {
            synchronized(timerLock) {
                // Deduplicates on redelivery: a message already stored is only logged, never
                // inserted or routed again.
                if (!PushMessageRepository.exists(message)) {
                    message.insert()
                    val logParams = buildLogParams(message)
                    AnalyticsTracker.getInstance().logReceive("push", null, null, logParams)
                    // A message for another user stays inserted; later passes skip it through
                    // their target-user filter.
                    if (!isTargetedAtUser(bean)) {
                        logAbandonEvent(0, 0, message)
                        return
                    }
                    // When notifications are blocked, the message is marked with status 2 and the
                    // permission guide is shown; no pass is started.
                    if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                        routeMessage(message)
                        PurseManager.onPushReceived()
                    } else {
                        logAbandonEvent(1, 1, message)
                        AnalyticsTracker.getInstance().logBlocked("push", null, null, logParams)
                        message.setStatus(2)
                        message.update()
                        PushPermissionGuide.show()
                    }
                    AnalyticsTracker.getInstance().flush()
                } else {
                    Logger.e("notification already been shown ${bean.uniqueId}")
                }
            }
        }
    }

    private fun logShownEvent(message: PushMessage?) {
        val logParams = buildLogParams(message)
        AnalyticsTracker.getInstance().logShow("push", null, null, logParams)
        AnalyticsTracker.getInstance().flush()
    }

    /**
     * Runs under timerLock on a computation thread. In quiet hours the message stays stored but no
     * pass is started for it.
     */
    private fun routeMessage(message: PushMessage) {
        if (isQuietHours()) {
            // 勿扰模式
            logAbandonEvent(2, 0, message)
            return
        }
        // Case-insensitive match on "alarm", so "Alarm" also takes the AlarmManager path and skips
        // the debounced pass.
        if ("alarm".equals(message.notificationBean()?.type, true)) scheduleAlarmFor(
            message.notificationBean()
        ) else resetHandler()
    }

    /**
     * Holds one Timer reference; lock serialises cancel-and-replace between scheduleTimer and
     * DelayedCancelTask.
     */
    private class TimerHolder {
        var timer: Timer? = null
        val lock = Any()
    }

    /**
     * One pass over all stored messages for the current user. For each type, the first rule whose
     * type matches decides the message's outcome; if no rule matches, the message is shown by
     * default.
     */
    private class ShowPendingTask(private val isImmediate: Boolean) : Runnable {
        override fun run() {
            synchronized(timerLock) {
                // only the current user's pushes: another user's are kept (as seen) but not shown
                val pendingMessages = PushMessageRepository.queryAll().filter { isTargetedAtUser(it.notificationBean()) }
                // Counts, per frequency key, how many messages this pass has shown; the session
                // limit is checked against it.
                val timeMap = HashMap<String, Int>()
                // Milliseconds until the earliest scheduled message; -1 means none was found and
                // any pending timer is cancelled.
                var delayTime = -1L
                pendingMessages@ for (message in pendingMessages) {
                    logHandle(message)
                    val notificationType = message.type()
                    // 当天已显示过content类型的通知，直接删除
                    if ("content" == notificationType && DateTimeUtils.isToday(AppSettings.lastContentClick)) {
                        PushMessageRepository.delete(message)
                        logAbandonEvent(9, 1, message)
                        LogUtils.d(
                            "~push_handle_result",
                            "${message.uniqueId()}删除，已显示过content类型的通知"
                        )
                        continue
                    }
                    // Expiry is checked on the first rule visited, before the type match, so an
                    // expired message is removed whichever rule comes first.
                    for (rule in PushRuleRegistry.rules()) {
                        // 判断通知消息是否过期
                        if (!message.isValid()) {
                            PushMessageRepository.delete(message)
                            // 失效也是抛弃
                            logAbandonEvent(4, 1, message)
                            LogUtils.d("~push_handle_result", "${message.uniqueId()}过期")
                            continue@pendingMessages
                        }
                        // 只处理类型匹配的规则
                        if (notificationType == null || notificationType != rule.type) continue
                        // On a non-immediate pass, an immediate-flag message is skipped while its
                        // showTime is under 21600 seconds (6 hours) old. For example, showTime one
                        // hour ago gives 3600 < 21600 and reason 8. A null showTime counts as 0,
                        // which is never that recent.
                        if (
                            isImmediate.not()
                            && rule.immediateFlag == "1"
                            && System.currentTimeMillis() / 1000 - (message.showTime() ?: 0L) < 6 * 60 * 60
                        ) {
                            logAbandonEvent(8, 0, message)
                            continue@pendingMessages
                        }

                        // An immediate pass only handles messages whose matching rule has
                        // immediateFlag "1"; the rest are left stored for a non-immediate pass.
                        if (isImmediate && rule.immediateFlag != "1") {
                            logAbandonEvent(3, 0, message)
                            continue@pendingMessages
                        }
                        // Both caps are looked up from the same message level(). A cap of -1
                        // disables its check below.
                        val currentDayShowTime = message.level() ?: 0
                        val ruleDayShowTime = rule.dailyLimit(currentDayShowTime)
                        val currentOnceShowTime = message.level() ?: 0
                        val ruleOnceShowTime = rule.sessionLimit(currentOnceShowTime)
                        // Messages that share a key share both the daily counter and the in-pass
                        // session counter.
                        val key = PushFrequencyKey.keyOf(message)
                        val limit = PushFrequencyKey.counterOf(key)
                        // 按当天类型过滤次数
                        if (ruleDayShowTime != -1 && ruleDayShowTime <= limit.todayCount()) {
                            LogUtils.d("~push_handle_result", "${message.uniqueId()}每天展示次数达到上限")
                            logAbandonEvent(5, 0, message)
                            continue@pendingMessages
                        }
                        // For example, a session cap of 1 means the second message with the same
                        // key in one pass is dropped. It is deleted only on an immediate pass, and
                        // only if it is not scheduled.
                        if (ruleOnceShowTime != -1 && ruleOnceShowTime <= (timeMap[key] ?: 0)) {
                            // 按每次type类型过滤次数
                            if (isImmediate) {
                                // 根据它的定时来判断是否从数据库中删除
                                if (!message.isScheduled()) {
                                    PushMessageRepository.delete(message)
                                    logAbandonEvent(6, 1, message)
                                } else {
                                    logAbandonEvent(6, 0, message)
                                }
                            } else {
                                logAbandonEvent(6, 0, message)
                            }
                            LogUtils.d("~push_handle_result", "${message.uniqueId()}每次展示次数达到上限")
                            continue@pendingMessages
                        }
                        // A scheduled message is kept in storage and only feeds delayTime. It is
                        // logged with reason 7 even though it will be shown later.
                        if (message.isScheduled()) {
                            // 定时消息，记录最近一次的触发延时
                            LogUtils.d(
                                "~push_handle_result",
                                "${message.uniqueId()}定时"
                            )
                            logAbandonEvent(7, 0, message)
                            // Keeps the smallest wait. For example, showTimes 120 s and 60 s ahead
                            // give delayTime 60000 ms, so the timer fires for the sooner one and
                            // the later one is picked up by that next pass.
                            if (delayTime != -1L) {
                                delayTime =
                                    minOf((message.showTime() ?: 0L) * 1000L - System.currentTimeMillis(), delayTime)
                            } else {
                                delayTime =
                                    (message.showTime() ?: 0L) * 1000L - System.currentTimeMillis()
                            }
                        } else {
                            // 展示!!!!
                            if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                                LogUtils.d(
                                    "~push_handle_result",
                                    "${message.uniqueId()}没有权限"
                                )
                                // The message is not deleted; it is marked with status 2 and stays
                                // in storage.
                                logAbandonEvent(1, 1, message)
                                if (message.notificationBean() != null) {
                                    AnalyticsTracker.getInstance().logBlocked("push", null, null, buildLogParams(message))
                                }
                                message.setStatus(2)
                                message.update()
                                PushPermissionGuide.show()
                            } else {
                                LogUtils.d("~push_handle_result", "${message.uniqueId()}展示")
                                // The rule record is saved before the row is deleted, and the
                                // session counter is only raised for messages actually shown.
                                showMessage(message, message.notificationBean())
                                // 展示后从数据库中删除
                                PushMessageRepository.delete(message)
                                // Only this increment moves the session counter, so the session
                                // cap is per pass and starts from zero each time.
                                timeMap[key] = (timeMap[key] ?: 0) + 1
                                logShownEvent(message)
                            }
                        }
                        // Saves rule state after each message handled by a rule; the default-show
                        // path below does not call it.
                        PushRuleRegistry.persist()
                        // 如果当次有符合规则的定义则通知继续下一条
                        // 以下逻辑无规则时
                        continue@pendingMessages
                    }
                    // 给与默认的缺省通知
                    showMessage(message, message.notificationBean())
                    // 展示后从数据库中删除
                    PushMessageRepository.delete(message)
                    // Default path: a message whose type matches no rule is shown, deleted and
                    // logged without any limit checks.
                    logShownEvent(message)
                }
                // 全部处理完之后重新安排定时器
                scheduleTimer(delayTime, isImmediate)
            }
        }
    }

    /**
     * Arms or clears the timer for this pass kind only; the other kind's holder is untouched.
     */
    private fun scheduleTimer(delayTime: Long, isImmediate: Boolean) {
        val timerHolder = if (isImmediate) immediateTimer else delayedTimer
        // Any running timer is cancelled first, so at most one DelayedCancelTask is pending per
        // holder.
        if (delayTime != -1L) {
            synchronized(timerHolder.lock) {
                timerHolder.timer?.cancel()
                timerHolder.timer = Timer()
                timerHolder.timer?.schedule(DelayedCancelTask(timerHolder, isImmediate, delayTime), delayTime)
            }
        } else {
            // With nothing scheduled, a leftover timer is cancelled so it cannot start a stale
            // pass.
            if (timerHolder.timer != null) {
                synchronized(timerHolder.lock) {
                    timerHolder.timer?.cancel()
                    timerHolder.timer = null
                }
            }
        }
    }

    /**
     * bean.time is in seconds; only alarms due within the next day are scheduled, and others are
     * only logged.
     */
    private fun scheduleAlarmFor(bean: NotificationBean?) {
        bean ?: return
        // 解析闹钟推送
        val alarmInUTCTime = bean.time
        // Reference "now" in seconds for the offset, taken from DateTimeUtils rather than the
        // device clock.
        val localTimeTime = DateTimeUtils.now() / 1000
        LogUtils.d("alarm_trace", "alarm utc time is $alarmInUTCTime")
        LogUtils.d("alarm_trace", "local utc Time is $localTimeTime")
        LogUtils.d("alarm_trace", "local time is ${System.currentTimeMillis() / 1000}")

        // Seconds until the alarm, measured against the DateTimeUtils clock.
        val offset = alarmInUTCTime - localTimeTime
        LogUtils.d("alarm_trace", "time offset is $offset")

        // Accepts 1 to 86399 seconds. An alarm already due (0 or less) or a full day or more away
        // is ignored.
        if (offset in 1..86399) {
            LogUtils.d("alarm_trace", "alarm utc time is valid.")
            val intent = Intent(getContext(), SMAlarmNotificationService::class.java).apply {
                action = SMAlarmNotificationService.ACTION_SHOW_ALARM
                val bundle = Bundle()
                bundle.putParcelable(SMAlarmNotificationService.EXTRA_NOTIFICATION, bean)
                putExtra(SMAlarmNotificationService.EXTRA_BUNDLE, bundle)
            }
            // Applies the offset to the device clock. For example, offset 600 fires 600000 ms
            // after the current device time, whatever the device clock reads.
            val alarmTime = System.currentTimeMillis() + offset * 1000
            // With request code 0 and the same action, a later alarm push cancels the earlier
            // PendingIntent, so only the latest alarm stays pending.
            val alarmService =
                PendingIntent.getService(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            scheduleAlarm(alarmTime, alarmService)
        } else {
            LogUtils.d("alarm_trace", "alarm utc time is invalid.")
        }
    }

    /**
     * If AlarmManager is unavailable, nothing is scheduled and no alarm time is saved.
     */
    private fun scheduleAlarm(alarmTime: Long, intent: PendingIntent) {
        val alarmManager = getContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock milliseconds and wakes the device; the alarm is allowed
            // to fire in Doze idle where the platform supports it.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, intent)
            DeepLinkGuard.saveAlarmTime(alarmTime)
        }
    }
}
