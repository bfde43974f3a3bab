package com.lorrenia.framework.utils.ext

import android.app.Activity

/** Whether a screen can still be used (not finishing, not destroyed). */
object ActivityUtils {
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = com.lorrenia.framework.utils.ActivityUtils.isActivityAlive(activity)

    @JvmStatic
    fun isActive(activity: Activity?): Boolean = isAlive(activity)
}
