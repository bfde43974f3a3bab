/*
 * Registers one receiver for the delete broadcast that NotificationPositionManager puts on each
 * push notification. When a notification is swiped away, it is dropped from that list.
 */
package com.lorrenia.quasato.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.lorrenia.framework.App

/** Starts the notification position tracking: receives the delete intents of the push notifications. */
object PositionManager {
    private var receiver: BroadcastReceiver? = null

    @JvmStatic
    @Synchronized
    fun initialize() {
        // Later calls return here, so the receiver is never registered twice.
        if (receiver != null) return
        val deleted = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                NotificationPositionManager.remove(intent.getIntExtra(NotificationPositionManager.EXTRA_NOTIFY_ID, -1))
            }
        }
        val filter = IntentFilter(NotificationPositionManager.ACTION_DELETE)
        // From API 33 an export flag is passed, and not exported keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            App.INSTANCE.registerReceiver(deleted, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            App.INSTANCE.registerReceiver(deleted, filter)
        }
        receiver = deleted
    }
}
