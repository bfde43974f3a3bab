/*
 * Opens the playlist SQLite database through one helper bound to the app context; the table is
 * made on first open, and clear deletes all its rows.
 */
package com.lorrenia.quasato.playlist.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorrenia.framework.App

/** The local playlist database (one row per queued recording). */
class PlaylistDbHelper private constructor() : SQLiteOpenHelper(App.INSTANCE, "playlist.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, recording_id TEXT, position INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Empties the playlist (on logout). */
    fun clear() {
        writableDatabase.delete("playlist", null, null)
    }

    companion object {
        /**
         * by lazy defers creation until the first getInstance call and makes that creation
         * thread-safe.
         */
        private val helper by lazy { PlaylistDbHelper() }

        @JvmStatic
        fun getInstance(): PlaylistDbHelper = helper
    }
}
