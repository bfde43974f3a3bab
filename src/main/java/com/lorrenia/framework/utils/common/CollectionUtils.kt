package com.lorrenia.framework.utils.common

/** Null-safe collection check. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
