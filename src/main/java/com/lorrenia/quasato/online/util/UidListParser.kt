package com.lorrenia.quasato.online.util

import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager

/** Turns a comma-separated uid list ("1,2,3") into the known users, in order. */
object UidListParser {
    @JvmStatic
    fun parseUids(uids: String?): List<UserInfo>? {
        if (uids.isNullOrEmpty()) return null
        return uids.split(",").mapNotNull { it.trim().toLongOrNull() }
            .map { UserInfoManager.getInstance().getUserInfo(it, null) }
    }
}
