/*
 * Keeps group details in memory, keyed by group id, and shares them process-wide through a single
 * instance. All access to the map is synchronized.
 */
package com.lorrenia.chatlib.group

import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

/**
 * The group details loaded so far, by group id.
 */
class GroupDetailCache private constructor() {
    private val details = HashMap<String, GroupDetailBean>()

    /**
     * A null id returns null, and a lookup on another thread sees the latest put.
     */
    @Synchronized
    fun getGroupDetail(groupId: String?): GroupDetailBean? = groupId?.let { details[it] }

    @Synchronized
    fun putGroupDetail(detail: GroupDetailBean) {
        // A detail without a group id is not stored, and a later detail with the same id replaces
        // the earlier one.
        detail.groupId?.let { details[it] = detail }
    }

    companion object {
        private val instance = GroupDetailCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
