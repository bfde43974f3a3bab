package com.lorrenia.framework.log.param

/** The page an analytics event is logged on and the page the user came from. */
open class LogParam(val page: String?, val source: String?)
