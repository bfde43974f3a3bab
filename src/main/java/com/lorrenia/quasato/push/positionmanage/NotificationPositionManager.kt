package com.lorrenia.quasato.push.positionmanage

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * The push notifications in the shade, by notify id, in the order they were posted (their
 * position): recorded as posted, forgotten when the user swipes one away (its delete intent, which
 * PositionManager receives).
 */
object NotificationPositionManager {
    const val ACTION_DELETE = "com.lorrenia.quasato.push.NOTIFICATION_DELETED"
    const val EXTRA_NOTIFY_ID = "notify_id"

    class Entry(val notifyId: Int, val notification: Notification, val mediaType: Int)

    private val entries = LinkedHashMap<Int, Entry>()

    @JvmStatic
    @Synchronized
    fun recordNotification(notifyId: Int, notification: Notification, mediaType: Int) {
        entries.remove(notifyId)
        entries[notifyId] = Entry(notifyId, notification, mediaType)
    }

    @JvmStatic
    @Synchronized
    fun remove(notifyId: Int) {
        entries.remove(notifyId)
    }

    /** The notifications shown now, oldest first. */
    @JvmStatic
    @Synchronized
    fun shown(): List<Entry> = ArrayList(entries.values)

    @JvmStatic
    fun getDeleteIntent(context: Context, notifyId: Int): PendingIntent {
        val intent = Intent(ACTION_DELETE).setPackage(context.packageName).putExtra(EXTRA_NOTIFY_ID, notifyId)
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
