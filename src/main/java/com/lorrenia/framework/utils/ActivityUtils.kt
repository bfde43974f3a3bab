package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Whether a screen (or the screen behind a Context) can still be used: not finishing, not destroyed. */
object ActivityUtils {

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean = isActivityAlive(activity)

    @JvmStatic
    fun isActivityDead(activity: Activity?): Boolean = !isActivityAlive(activity)

    @JvmStatic
    fun isActivityFinishing(activity: Activity?): Boolean = !isActivityAlive(activity)

    /** A Context that is (or wraps) an activity is alive when that activity is; any other is alive. */
    @JvmStatic
    fun isContextAlive(context: Context?): Boolean {
        var c = context ?: return false
        while (c is ContextWrapper && c !is Activity) c = c.baseContext ?: return true
        return c !is Activity || isActivityAlive(c)
    }

    @JvmStatic
    fun isContextValid(context: Context?): Boolean = isContextAlive(context)

    @JvmStatic
    fun isAlive(context: Context?): Boolean = isContextAlive(context)
}
