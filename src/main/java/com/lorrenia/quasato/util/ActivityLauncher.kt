package com.lorrenia.quasato.util

import android.app.Activity
import android.content.Intent
import com.lorrenia.club.ClubLoginActivity
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.quasato.activity.SettingsActivity

/** Opens the app's main screens. */
object ActivityLauncher {

    /** The home screen of a logged-in user (the club's main screen). */
    @JvmStatic
    fun openHome(activity: Activity) {
        activity.startActivity(Intent(activity, ClubMainActivity::class.java))
    }

    /** The entry screen of a logged-out user (the club's login entry); source: where from, or null. */
    @JvmStatic
    fun openLogin(activity: Activity, source: String?) {
        activity.startActivity(Intent(activity, ClubLoginActivity::class.java).putExtra("source", source))
    }

    @JvmStatic
    fun launchSetting(activity: Activity) {
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }
}
