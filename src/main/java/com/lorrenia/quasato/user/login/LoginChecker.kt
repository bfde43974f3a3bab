package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.Context
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityLauncher
import io.reactivex.Observable

/**
 * Emits whether the user is logged in when subscribed. A logged-out user is sent to the login page
 * (from [source]) unless [silent]; the result is false then, so the caller does not go on.
 */
class LoginChecker(private val context: Context) {

    fun checkLogin(silent: Boolean, source: String?): Observable<Boolean> = Observable.fromCallable {
        val loggedIn = UserManager.isLogin()
        if (!loggedIn && !silent) {
            (context as? Activity)?.let { ActivityLauncher.openLogin(it, source) }
        }
        loggedIn
    }
}
