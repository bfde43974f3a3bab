package com.lorrenia.common.utils

import com.lorrenia.framework.utils.LogUtils

/** Records a step of a flow in the app log: the flow, the step and its values. */
object LogRecorder {
    @JvmStatic
    fun record(category: String, event: String, vararg values: String) {
        LogUtils.i(category, if (values.isEmpty()) event else event + " " + values.joinToString(" "))
    }
}
