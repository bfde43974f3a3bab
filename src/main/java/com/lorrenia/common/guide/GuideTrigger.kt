/*
 * Base step that, by default, reports canceled when given a dead Activity and finished otherwise;
 * with no listener set, nothing is reported.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.GuideStepListener
import com.lorrenia.framework.utils.activity.ActivityChecker

abstract class GuideTrigger {
    private var listener: GuideStepListener? = null
    open fun dispatchGuide(context: Context) {
        if (context is Activity && !ActivityChecker.isAlive(context)) {
            listener?.onGuideCanceled()
        } else {
            listener?.onGuideFinished()
        }
    }
}
