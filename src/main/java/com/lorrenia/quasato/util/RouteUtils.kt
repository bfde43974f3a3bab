package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a user's profile (the club profile screen). */
object RouteUtils {
    private const val PROFILE = "com.lorrenia.club.profile.ClubProfileActivity"

    @JvmStatic
    fun openProfile(context: Context?, userId: String?) {
        if (context == null || userId.isNullOrEmpty()) return
        val intent = Intent().setClassName(context, PROFILE).putExtra("userId", userId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
