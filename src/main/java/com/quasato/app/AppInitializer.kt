package com.quasato.app

import android.content.Context
import com.lorrenia.framework.storage.CacheManager
import com.lorrenia.quasato.user.UserManager

/**
 * App-level set-up in two steps: [init] at process start (keeps the context and the caller's
 * callback), [initialize] once the user is known (the splash, for a logged-in start), which moves
 * the user-scoped stores to that user and tells the callback.
 */
object AppInitializer {

    interface Callback {
        fun onUserInitialized(userId: String?) {}
    }

    private var context: Context? = null
    private var callback: Callback? = null

    @JvmStatic
    fun init(context: Context, callback: Callback?) {
        this.context = context.applicationContext ?: context
        this.callback = callback
    }

    @JvmStatic
    fun initialize() {
        val ctx = context ?: return
        val userId = UserManager.getUserId()
        CacheManager.getInstance().init(ctx, if (userId.isNullOrEmpty()) "anonymousId" else userId)
        callback?.onUserInitialized(userId)
    }
}
