package com.lorrenia.voicex.activity

import com.lorrenia.framework.task.TaskManager
import com.lorrenia.framework.utils.LogUtils
import com.tencent.bugly.crashreport.CrashReport

/** Hears the end of the splash's init tasks: a failure is reported, success logged. */
class InitTaskListener : TaskManager.TaskListener {
    override fun onTaskFinished(id: Int, error: Throwable?) {
        if (error != null) {
            CrashReport.postCatchedException(error)
        } else {
            LogUtils.log("voicex_splash", "init task $id done")
        }
    }
}
