package com.lorrenia.framework.utils.ext

/** Null-safe collection check. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
