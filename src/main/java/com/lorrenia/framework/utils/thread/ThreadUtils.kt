package com.lorrenia.framework.utils.thread

import java.util.concurrent.Executors

/** Runs code on the app's background pool. */
object ThreadUtils {
    private val pool = Executors.newCachedThreadPool()

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        pool.execute(runnable)
    }
}
