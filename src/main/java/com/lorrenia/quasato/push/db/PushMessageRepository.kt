/*
 * Keeps each push as a raw JSON row with a status, matched by unique id and read back in arrival
 * order through PushMessage.fromRow.
 */
package com.lorrenia.quasato.push.db

import android.database.sqlite.SQLiteDatabase
import com.raizlabs.android.dbflow.config.FlowManager

/** The pushes kept in the "notification" database, by unique id, in the order they came. */
object PushMessageRepository {
    const val TABLE = "push_message"

    /**
     * Each call runs CREATE TABLE IF NOT EXISTS, so the table exists before any query.
     */
    fun database(): SQLiteDatabase {
        val db = FlowManager.getDatabase("notification").writableDatabase
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT, json TEXT, status INTEGER)")
        return db
    }

    /**
     * Pushes without a bean all have the empty unique id, so they match one another.
     */
    fun exists(message: PushMessage): Boolean =
        database().rawQuery("SELECT 1 FROM $TABLE WHERE unique_id = ? LIMIT 1", arrayOf(message.uniqueId())).use { it.moveToFirst() }

    fun queryAll(): List<PushMessage> =
        database().rawQuery("SELECT json, status FROM $TABLE ORDER BY id", null).use { cursor ->
            val list = ArrayList<PushMessage>()
            // Ordering by the autoincrement id keeps the order of arrival.
            while (cursor.moveToNext()) list.add(PushMessage.fromRow(cursor.getString(0), cursor.getInt(1)))
            list
        }

    fun delete(message: PushMessage) {
        // Every row with that unique id is removed, duplicates included.
        database().delete(TABLE, "unique_id = ?", arrayOf(message.uniqueId()))
    }
}
