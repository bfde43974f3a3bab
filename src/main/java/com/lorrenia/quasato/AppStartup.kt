/*
 * Records elapsed realtime at init, then uses a one-shot activity-lifecycle callback to take the
 * difference when the first activity resumes. It stores that difference in startupMillis and sends
 * it with that activity's class name.
 */
package com.lorrenia.quasato

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.lorrenia.framework.log.AnalyticsTracker

/** Measures the cold start: from init to the first screen shown, logged as "app_startup". */
object AppStartup {
    private var initAt = 0L
    /**
     * Stays -1 until the first resume has been measured.
     */
    var startupMillis = -1L
        private set

    fun init(context: Context) {
        // If the application context is not an Application, nothing is registered or measured.
        val app = context.applicationContext as? Application ?: return
        initAt = SystemClock.elapsedRealtime()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Unregistering first means later resumes leave the value alone. For example, init
                // at 5000 ms and a first resume at 6200 ms give 1200.
                app.unregisterActivityLifecycleCallbacks(this)
                startupMillis = SystemClock.elapsedRealtime() - initAt
                AnalyticsTracker.getInstance().logEvent("app_startup", mapOf("duration" to startupMillis, "page" to activity.javaClass.simpleName))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
