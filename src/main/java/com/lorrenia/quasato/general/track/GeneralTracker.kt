package com.lorrenia.quasato.general.track

/** Where the user came from into the recording flow, for the flow's analytics. */
object GeneralTracker {
    private var current: String? = null

    @JvmStatic
    fun setSource(source: String?) {
        current = source
    }

    @JvmStatic
    fun getSource(): String? = current
}
