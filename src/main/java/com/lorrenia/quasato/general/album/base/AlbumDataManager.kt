package com.lorrenia.quasato.general.album.base

import java.util.concurrent.CopyOnWriteArrayList

/** The user's album items loaded in this session. */
class AlbumDataManager private constructor() {
    private val items = CopyOnWriteArrayList<Any>()

    /** Forgets the loaded items (on logout). */
    fun clear() = items.clear()

    companion object {
        private val instance = AlbumDataManager()

        @JvmStatic
        fun getInstance(): AlbumDataManager = instance
    }
}
