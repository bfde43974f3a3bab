package com.lorrenia.framework.utils.screen

import android.app.Activity
import android.view.WindowManager
import java.lang.ref.WeakReference

/** Keeps an activity's screen on until the handle it gives out is released. */
object ScreenKeeper {

    fun keep(activity: Activity): Handle {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return Handle(WeakReference(activity))
    }

    class Handle(private val activity: WeakReference<Activity>) {
        fun release() {
            activity.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            activity.clear()
        }
    }
}
