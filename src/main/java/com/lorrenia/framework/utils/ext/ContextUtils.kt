package com.lorrenia.framework.utils.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a context, and whether an activity can still show anything. */
object ContextUtils {

    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext ?: return null
        }
        return null
    }

    /** True when the context has no activity or its activity is finishing or destroyed. */
    @JvmStatic
    fun isInvalid(context: Context?): Boolean {
        val activity = findActivity(context) ?: return true
        return activity.isFinishing || activity.isDestroyed
    }
}
