package com.lorrenia.framework.log.bean

/** The page a log line is made on: the screen that asks for the log names itself. */
interface LogParam {
    fun getPageName(): String?
}
