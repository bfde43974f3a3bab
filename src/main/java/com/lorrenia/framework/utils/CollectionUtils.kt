package com.lorrenia.framework.utils

/** Null-safe collection checks and a key/value list to a map. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /** toMap("k1", v1, "k2", v2, ...). */
    @JvmStatic
    fun toMap(vararg keyValues: Any?): Map<String, Any?> = MapUtils.of(*keyValues)
}
