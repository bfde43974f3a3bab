package com.lorrenia.voicex

import com.lorrenia.framework.utils.Router
import com.lorrenia.voicex.user.activity.MyLevelActivity

/** Registers the voicex pages that the app opens by link (UserIdHelper.levelUrl, vipUrl) with the Router. */
object VoiceXRoutes {
    @JvmStatic
    fun register() {
        Router.register("level", MyLevelActivity::class.java)
        Router.register("vip_level", MyLevelActivity::class.java)
    }
}
