package com.lorrenia.framework.log.interfaces

/** A screen that hands its analytics parameters (page, source, ...) to the parts it hosts. */
interface LogParamsInterface {
    fun getLogParams(): Map<String, Any?>
}
