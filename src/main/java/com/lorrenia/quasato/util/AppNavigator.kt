package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity
import com.lorrenia.quasato.user.guide.NuxLanguageActivity

/** The screens a user is sent to between login, the new-user steps and logout. */
object AppNavigator {
    private const val ENTRY = "com.lorrenia.club.ClubLoginActivity"

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The club home. */
    @JvmStatic
    fun launchHome(context: Context) = start(context, Intent(context, ClubMainActivity::class.java))

    /** The content-language step of a new user; step: the step that asked for it. */
    @JvmStatic
    fun launchNuxLanguage(context: Context, step: Any?) =
        start(context, Intent(context, NuxLanguageActivity::class.java).putExtra("step", step?.toString()))

    /** People you may like, a new user's follow suggestions. */
    @JvmStatic
    fun launchPyml(context: Context) = start(context, Intent(context, NuxGuideFriendsActivity::class.java))

    /** After logout: the club entry screen in a new task. */
    @JvmStatic
    fun launchAfterLogout(context: Context) = start(context, Intent().setClassName(context, ENTRY)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}
