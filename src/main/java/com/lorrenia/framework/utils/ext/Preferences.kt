package com.lorrenia.framework.utils.ext

import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Small app-state helpers: the current user id for logging, the user record, fire-and-forget calls. */
object Preferences {

    /** The user id that logs and reports are tagged with. */
    @JvmStatic
    fun setUserId(userId: String?) {
        StateManager.getInstance().userId = userId ?: ""
    }

    /** Stores the record of the logged-in user. */
    @JvmStatic
    fun save(user: UserModel?) = UserManager.save(user)

    /** Runs a call whose result nobody waits for; errors are dropped. */
    @JvmStatic
    fun <T> execute(call: Observable<T>): Disposable = call.subscribe({}, {})
}
