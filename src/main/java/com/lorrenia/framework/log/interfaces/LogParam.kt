package com.lorrenia.framework.log.interfaces

/** A screen that names itself and the page it was opened from in analytics events. */
interface LogParam {
    fun getCurrentPageName(): String = ""

    fun getSourceName(): String = ""
}
