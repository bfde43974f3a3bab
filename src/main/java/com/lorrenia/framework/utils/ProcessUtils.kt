package com.lorrenia.framework.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.lorrenia.framework.App

/** Which of the app's processes this is. */
object ProcessUtils {

    @JvmStatic
    fun currentProcessName(): String? {
        val am = App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** True in the process "<package>:<name>". */
    @JvmStatic
    fun isProcess(name: String): Boolean = currentProcessName() == App.INSTANCE.packageName + ":" + name
}
