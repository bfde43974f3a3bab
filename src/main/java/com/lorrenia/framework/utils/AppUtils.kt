package com.lorrenia.framework.utils

import android.app.ActivityManager
import android.content.Context

/** The app's process state. */
object AppUtils {

    /** True when no process of this app is in the foreground. */
    @JvmStatic
    fun isAppInBackground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses.orEmpty().none {
            it.processName.startsWith(context.packageName) &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
