package com.lorrenia.framework.utils

/** The app links of the app's pages, to open with [Router]. */
object RouteUtils {
    @JvmStatic
    fun recordingDetailUrl(recordingId: String?): String = "imy://recording?recording_id=${recordingId.orEmpty()}"
}
