package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.activity.SettingsActivity

/**
 * The Me tab's ways out: profile, follow lists, settings, and the app pages reached by their links
 * (recharge, clear cache, about, invite), which open when a screen is registered for them.
 */
object QuasaToUtils {
    private const val FOLLOW_LIST = "com.lorrenia.club.follow.ClubFollowActivity"

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openUserProfile(context: Context?, userId: String?) = RouteUtils.openProfile(context, userId)

    @JvmStatic
    fun openFansList(context: Context?, userId: String?) = openFollowList(context, userId, false)

    @JvmStatic
    fun openFolloweeList(context: Context?, userId: String?) = openFollowList(context, userId, true)

    private fun openFollowList(context: Context?, userId: String?, following: Boolean) {
        context ?: return
        start(context, Intent().setClassName(context, FOLLOW_LIST).putExtra("is_following", following).putExtra("userId", userId))
    }

    @JvmStatic
    fun openSettings(context: Context?) {
        context ?: return
        start(context, Intent(context, SettingsActivity::class.java))
    }

    /** source: where the recharge page was opened from. */
    @JvmStatic
    fun openRecharge(context: Context?, source: Int) = Router.open(context, "imy://recharge?source=$source")

    @JvmStatic
    fun openClearCache(context: Context?) = Router.open(context, "imy://clear_cache")

    @JvmStatic
    fun openAbout(context: Context?) = Router.open(context, "imy://about")

    @JvmStatic
    fun openInviteFriends(context: Context?) = Router.open(context, "imy://invite_friends")
}
