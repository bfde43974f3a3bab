package com.lorrenia.framework.utils.collection

/** Null-safe collection checks and access. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = com.lorrenia.framework.utils.CollectionUtils.isEmpty(collection)

    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}
