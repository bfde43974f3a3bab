package com.lorrenia.quasato.general.manager

/** The data of the recording being made (the song's settings); cleared before a new song is fetched. */
class RecordDataManager private constructor() {
    private val data = HashMap<String, Any?>()

    fun reset() {
        synchronized(data) { data.clear() }
    }

    companion object {
        private val instance = RecordDataManager()

        @JvmStatic
        fun getInstance(): RecordDataManager = instance
    }
}
