package com.lorrenia.debug

/** Debug switch of a screen and the log tag it uses; reset turns it off and clears the tag. */
object DebugTools {
    private const val DEFAULT_TAG = "debug"

    @Volatile
    var enabled = false
        private set
    var tag = DEFAULT_TAG
        private set

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun reset() {
        enabled = false
        tag = DEFAULT_TAG
    }
}
