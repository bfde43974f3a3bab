package com.lorrenia.common.utils

import com.lorrenia.log.Logger

/** The event log of the long-lived parts: an event of a category with its key=value details, one line in the room's log. */
class CommonLogger private constructor() {

    fun log(category: String, event: String, vararg details: String) {
        Logger.log(category, (listOf(event) + details).joinToString(" "))
    }

    companion object {
        @JvmField
        val shared = CommonLogger()
    }
}
