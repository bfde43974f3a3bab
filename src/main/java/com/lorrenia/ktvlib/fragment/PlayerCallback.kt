package com.lorrenia.ktvlib.fragment

/**
 * Listener for playback progress updates and for the end of playback.
 */
interface PlayerCallback {
    fun onProgress(currentTime: Long)
    fun onFinished()
}
