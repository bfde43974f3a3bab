package com.lorrenia.quasato.lofter.post

/** The post being composed from a recording: its text and media; a new recording starts afresh. */
object LofterPostHelper {
    var text: String? = null
    val mediaPaths = ArrayList<String>()

    @JvmStatic
    fun reset() {
        text = null
        mediaPaths.clear()
    }
}
