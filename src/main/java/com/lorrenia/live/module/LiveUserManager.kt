package com.lorrenia.live.module

import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager

/** The room users the live rooms know; [clear] forgets them (at logout). */
object LiveUserManager {
    @JvmStatic
    fun clear() {
        UserInfoManager.getInstance().reset()
    }
}
