package com.lorrenia.framework.utils.ext

/** Null-safe collection check. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = com.lorrenia.framework.utils.CollectionUtils.isEmpty(collection)
}
