package com.lorrenia.quasato.growth.purse

import com.lorrenia.framework.cache.AppSettings

/** The purse's reward tasks: one of them is to open the app from the reward task push. */
object RewardTaskManager {
    /** The reward task push was opened: the push task's condition is met. */
    @JvmStatic
    fun handleRewardTaskPush() {
        AppSettings.purseMissionPushReceivedSuccess = true
    }
}
