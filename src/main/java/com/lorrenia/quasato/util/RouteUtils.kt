package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a user's profile (the club profile screen), a user's follow lists, the top hits chart. */
object RouteUtils {
    private const val PROFILE = "com.lorrenia.club.profile.ClubProfileActivity"
    private const val FOLLOW_LIST = "com.lorrenia.club.follow.ClubFollowActivity"
    private const val TOP_HITS = "com.lorrenia.quasato.discover.TopHitsActivity"

    @JvmStatic
    fun openProfile(context: Context?, userId: String?) {
        if (context == null || userId.isNullOrEmpty()) return
        val intent = Intent().setClassName(context, PROFILE).putExtra("userId", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** following: the users [userId] follows; else the users who follow them. */
    @JvmStatic
    fun openFollowList(context: Context?, userId: String?, following: Boolean) {
        context ?: return
        start(context, Intent().setClassName(context, FOLLOW_LIST).putExtra("is_following", following).putExtra("userId", userId))
    }

    /** tab: the chart's tab to open on. */
    @JvmStatic
    fun openTopHits(context: Context?, tab: Int) {
        context ?: return
        start(context, Intent().setClassName(context, TOP_HITS).putExtra("tab", tab))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
