package com.lorrenia.framework.state

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Tracks the activities that are alive (weakly) and the page the user is on. The page name of a
 * [BaseActivity] is its getPageName(), of other activities the class's simple name; the source page is
 * the page that was current before it. The session id changes at each process start.
 */
class StateManager private constructor() : Application.ActivityLifecycleCallbacks {

    /** Alive activities, oldest first. */
    val activityStack: MutableList<WeakReference<Activity>> = ArrayList()

    var currentPage: String = ""
        private set
    var currentSource: String = ""
        private set

    /** The logged-in user's id, kept by UserManager ("" when logged out). */
    var userId: String = ""

    val sessionId: String = UUID.randomUUID().toString()

    val topActivity: Activity?
        get() = activityStack.lastOrNull { it.get() != null }?.get()

    fun getActivityCount(): Int = activityStack.count { it.get() != null }

    fun getCurrentPageName(): String = currentPage

    fun getSourcePageName(): String = currentSource

    fun init(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    private fun pageOf(activity: Activity): String =
        (activity as? BaseActivity)?.pageName ?: activity.javaClass.simpleName

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(WeakReference(activity))
    }

    override fun onActivityResumed(activity: Activity) {
        val page = pageOf(activity)
        if (page != currentPage) {
            currentSource = currentPage
            currentPage = page
        }
        // keep the resumed one on top
        val ref = activityStack.firstOrNull { it.get() === activity }
        if (ref != null) {
            activityStack.remove(ref)
            activityStack.add(ref)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val INSTANCE = StateManager()

        @JvmStatic
        fun getInstance(): StateManager = INSTANCE
    }
}
