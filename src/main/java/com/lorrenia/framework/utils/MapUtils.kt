package com.lorrenia.framework.utils

/** Maps from key/value lists: of("k1", v1, "k2", v2, ...). */
object MapUtils {
    @JvmStatic
    fun of(vararg keyValues: Any?): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        while (i + 1 < keyValues.size) {
            map[keyValues[i].toString()] = keyValues[i + 1]
            i += 2
        }
        return map
    }

    /** Like [of], leaving out the keys whose value is null. */
    @JvmStatic
    fun build(vararg keyValues: Any?): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        of(*keyValues).forEach { (k, v) -> if (v != null) map[k] = v }
        return map
    }
}
