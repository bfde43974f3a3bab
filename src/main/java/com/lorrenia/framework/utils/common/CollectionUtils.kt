package com.lorrenia.framework.utils.common

/** Null-safe collection check. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = com.lorrenia.framework.utils.CollectionUtils.isEmpty(collection)
}
