package com.lorrenia.recorderinterfacelib

/** Where the recorder was last entered from (page, source page, row index), for its analytics. */
object RecorderLogHelper {
    class Entrance(val page: String?, val source: String?, val index: Int)

    @JvmStatic
    var entrance: Entrance? = null
        private set

    @JvmStatic
    fun saveEntrance(page: String?, source: String?, index: Int) {
        entrance = Entrance(page, source, index)
    }
}
