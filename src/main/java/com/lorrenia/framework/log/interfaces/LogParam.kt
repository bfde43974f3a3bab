package com.lorrenia.framework.log.interfaces

/** A screen that names its page and the page it was opened from, for the analytics logs. */
interface LogParam {
    fun getCurrentPageName(): String

    fun getSourceName(): String
}
