/*
 * Steps through a shared list of GuideTrigger objects one at a time. When advanceListener hears
 * that a step finished, it clears paused, moves index on and dispatches the next trigger to the
 * Activity held in contextRef. init must run first, or contextRef is null and nothing is
 * dispatched.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.GuideStepListener
import com.lorrenia.framework.utils.ActivityUtils
import java.lang.ref.WeakReference

abstract class GuideManager {

    private fun showGuide(context: Context) {
        // An index outside guides, or an empty list, resets index to 0 and dispatches nothing.
        if (index < 0 || index > guides.size - 1) {
            index = 0
            return
        }

        if (context !is Activity || ActivityUtils.isActivityFinishing(context)) {
            return
        }

        if (!paused) { // 是否暂停了？
            guides[index].dispatchGuide(context)
        }
    }

    val advanceListener = object : GuideStepListener {
        override fun onGuideCanceled() {
        }

        override fun onGuideFinished() {
            paused = false
            // With 3 guides, finishing index 2 makes index 3, which wraps to 0 and stops instead
            // of restarting.
            index++
            if (index < 0 || index > guides.size - 1) {
                index = 0
                return
            }
            contextRef?.get()?.let {
                showGuide(it)
            }
        }

    }

    var index = 0

    var contextRef: WeakReference<Context>? = null
        private set

    var paused = false      // 是否暂停

    val guides = ArrayList<GuideTrigger>()

    /** Keeps the context that the guides are shown in. */
    fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    companion object {
        private val INSTANCE = object : GuideManager() {}

        @JvmStatic
        fun getInstance(): GuideManager = INSTANCE
    }
}
