package com.lorrenia.framework.router

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a user's following list (isFollowing true) or followers list (false). */
object UserListRouter {

    /** The club follow screen, named here so the framework does not depend on the club classes. */
    private const val FOLLOW_ACTIVITY = "com.lorrenia.club.follow.ClubFollowActivity"

    @JvmStatic
    fun openUserList(context: Context?, userId: String?, isFollowing: Boolean) {
        context ?: return
        val intent = Intent().setClassName(context, FOLLOW_ACTIVITY)
            .putExtra("is_following", isFollowing)
            .putExtra("userId", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
