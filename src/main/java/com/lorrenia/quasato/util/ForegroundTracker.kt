/*
 * Counts started activities through lifecycle callbacks that it registers at construction. A count
 * moving from 0 to 1 marks the foreground and records its start time. A count moving from 1 to 0
 * marks the background, reported with both times. get keeps one tracker per application.
 */
package com.lorrenia.quasato.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops), with the times in ms.
 */
class ForegroundTracker private constructor(private val application: Application) : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForeground(time: Long)
        fun onBackground(startTime: Long, endTime: Long)
    }

    private val listeners = ArrayList<Listener>()
    private var started = 0
    private var foregroundSince = 0L

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun isForeground() = started > 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: only a start that finds the count at 0 notifies, so a second activity
        // starting only raises the count.
        if (started++ == 0) {
            foregroundSince = System.currentTimeMillis()
            // Iterates over a copy so a listener added during the callback can't disturb the loop.
            listeners.toList().forEach { it.onForeground(foregroundSince) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The started > 0 check keeps the count from going negative when a stop has no matching
        // start seen here.
        if (started > 0 && --started == 0) {
            val now = System.currentTimeMillis()
            listeners.toList().forEach { it.onBackground(foregroundSince, now) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: ForegroundTracker? = null

        @JvmStatic
        @Synchronized
        fun get(application: Application): ForegroundTracker =
            instance?.takeIf { it.application === application } ?: ForegroundTracker(application).also { instance = it }
    }
}
