package com.lorrenia.quasato.push

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lorrenia.common.bean.NotificationBean
import io.reactivex.schedulers.Schedulers

/**
 * Started by the alarm that NotificationScheduler sets for an "alarm" push: shows the notification
 * carried in the intent (EXTRA_BUNDLE holding EXTRA_NOTIFICATION) off the main thread, then stops.
 */
class SMAlarmNotificationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val bundle = intent?.takeIf { it.action == ACTION_SHOW_ALARM }?.getBundleExtra(EXTRA_BUNDLE)
        bundle?.classLoader = NotificationBean::class.java.classLoader
        val bean = bundle?.getParcelable<NotificationBean>(EXTRA_NOTIFICATION)
        if (bean == null) {
            stopSelf(startId)
        } else {
            // the styles load their images blocking
            Schedulers.io().scheduleDirect {
                sendPushNotification(applicationContext, bean)
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_SHOW_ALARM = "com.lorrenia.quasato.push.SHOW_ALARM"
        const val EXTRA_NOTIFICATION = "extra_notification"
        const val EXTRA_BUNDLE = "extra_bundle"
    }
}
