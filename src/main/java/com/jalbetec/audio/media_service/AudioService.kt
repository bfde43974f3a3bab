/*
 * Declares the audio service contract: setPushStreamType, stopService and setMute pass the
 * inherited serviceHandle to abstract calls, so callers never handle it themselves, while music
 * control is left wholly to subclasses.
 */
package com.jalbetec.audio.media_service

import com.jalbetec.audio.SMRecordParams

abstract class AudioService : SMRecorderAudioServiceImpl() {

    abstract fun nativeSetPushStreamType(serviceHandle: Long, type: Int)

    abstract fun stop(serviceHandle: Long)

    abstract fun setVoiceMute(serviceHandle: Long, type: Int)

    fun setPushStreamType(type: Int) {
        nativeSetPushStreamType(serviceHandle, type)
    }

    fun stopService() {
        stop(serviceHandle)
    }

    fun setMute(type: Int) {
        setVoiceMute(serviceHandle, type)
    }

    /**
     * The scale is left to the subclass; the shown implementation reads it as a percentage.
     */
    abstract fun setMusicVolume(volume: Int)

    abstract override fun initService(serviceHandle: Long, scParams: SMRecordParams?): Int


    abstract override fun nativeCreateService(): Long

    abstract fun stopMusic()

    abstract fun pauseMusic()

    abstract fun resumeMusic()

    abstract fun isMusicPlaying(): Int
}
