package com.lorrenia.framework.utils.activity

import android.app.Activity
import com.lorrenia.framework.utils.ActivityUtils

/** Whether a screen can still be used (not finishing, not destroyed). */
object ActivityChecker {
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = ActivityUtils.isActivityAlive(activity)
}
