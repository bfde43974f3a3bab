package com.lorrenia.quasato.push.db

import android.content.ContentValues
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.utils.ExtraSerializer
import org.json.JSONObject

/**
 * One received push as kept in the "notification" database (table push_message) until it is shown
 * or dropped: the parsed bean, the payload it came in, and its status (0 pending, 2 blocked because
 * notifications are off). Besides the bean's fields the payload may carry "show_time" (epoch
 * seconds: shown no earlier), "expire_time" (epoch seconds: dropped after) and "level" (the step of
 * a rule's limits).
 */
class PushMessage(private val bean: NotificationBean?, private val json: String) {

    private val extras: JSONObject = try {
        JSONObject(json)
    } catch (e: Exception) {
        JSONObject()
    }

    private var status = 0

    fun notificationBean(): NotificationBean? = bean

    fun uniqueId(): String = bean?.uniqueId ?: ""

    fun targetId(): String? = bean?.targetUserId

    fun type(): String? = bean?.type

    fun json(): String = json

    fun status(): Int = status

    fun setStatus(status: Int) {
        this.status = status
    }

    fun showTime(): Long? = if (extras.has("show_time")) extras.optLong("show_time") else null

    fun level(): Int? = if (extras.has("level")) extras.optInt("level") else null

    /** Not past its "expire_time" (a push without one stays valid). */
    fun isValid(): Boolean {
        val expire = extras.optLong("expire_time", 0L)
        return expire <= 0L || System.currentTimeMillis() / 1000 < expire
    }

    /** Has a show time still to come. */
    fun isScheduled(): Boolean = (showTime() ?: 0L) > System.currentTimeMillis() / 1000

    fun insert() {
        PushMessageRepository.database().insert(PushMessageRepository.TABLE, null, values())
    }

    fun update() {
        PushMessageRepository.database().update(PushMessageRepository.TABLE, values(), "unique_id = ?", arrayOf(uniqueId()))
    }

    private fun values() = ContentValues().apply {
        put("unique_id", uniqueId())
        put("json", json)
        put("status", status)
    }

    companion object {
        /** A row read back from the table. */
        fun fromRow(json: String, status: Int): PushMessage =
            PushMessage(ExtraSerializer.getInstance().fromJson(json, NotificationBean::class.java), json).also {
                it.status = status
            }
    }
}
