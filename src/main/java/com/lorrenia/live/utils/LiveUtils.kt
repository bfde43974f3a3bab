package com.lorrenia.live.utils

/** Helpers of the live rooms. */
object LiveUtils {
    /** How many uids a comma-separated list ("1,2,3") holds; 0 for none. */
    @JvmStatic
    fun countUids(uids: String?): Int = uids?.split(",")?.count { it.isNotBlank() } ?: 0
}
