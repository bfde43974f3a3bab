package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a user's club profile (ClubProfileActivity, extra "userId"). */
object ActivityRouter {

    /** The club profile screen, named here so the router does not depend on the club classes. */
    private const val PROFILE_ACTIVITY = "com.lorrenia.club.profile.ClubProfileActivity"

    @JvmStatic
    fun launchUserProfile(context: Context?, userId: String?) {
        context ?: return
        val intent = Intent().setClassName(context, PROFILE_ACTIVITY).putExtra("userId", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
