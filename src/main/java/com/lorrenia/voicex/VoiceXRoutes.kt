package com.lorrenia.voicex

import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.activity.AboutActivity
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.voicex.user.activity.MyLevelActivity

/**
 * Registers the pages that the app opens by link with the Router: the voicex level pages
 * (UserIdHelper.levelUrl, vipUrl), the about page and RedirectActivity's hosts.
 */
object VoiceXRoutes {
    @JvmStatic
    fun register() {
        Router.register("level", MyLevelActivity::class.java)
        Router.register("vip_level", MyLevelActivity::class.java)
        Router.register("about", AboutActivity::class.java)
        for (host in listOf("me", "profile", "my_room", "clear_cache", "tophits", "userranking", "followers", "followees", "reward_task_push")) {
            Router.register(host, RedirectActivity::class.java)
        }
    }
}
