package com.lorrenia.framework.navigation

import android.content.Context
import android.content.Intent
import com.lorrenia.club.ClubMainActivity

/**
 * Opens the home screen (the club home) on top of a cleared task.
 */
object Navigator {

    @JvmStatic
    fun openHome(context: Context) {
        val intent = Intent(context, ClubMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
