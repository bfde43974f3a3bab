/*
 * Removes keys from the private preferences file named FILE through the one shared instance.
 * apply() changes the values in memory at once and writes them to disk later.
 */
package com.lorrenia.framework.store

import android.content.Context

/** Loose values kept across starts, one preferences file. */
class KeyValueStore private constructor() {

    fun remove(context: Context, key: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    companion object {
        private const val FILE = "key_value_store"
        private val instance = KeyValueStore()

        @JvmStatic
        fun getInstance(): KeyValueStore = instance
    }
}
