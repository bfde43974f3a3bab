/*
 * Binds the audio service to native code: the external functions take the handle explicitly, and
 * the overrides fill in the inherited serviceHandle, so callers use methods without a handle.
 */
package com.jalbetec.audio.media_service

import com.jalbetec.audio.SMRecordParams

class SMChatAudioServiceImpl : AudioService() {

    override external fun nativeCreateService(): Long

    override external fun initService(serviceHandle: Long, scParams: SMRecordParams?): Int

    override external fun nativeSetPushStreamType(serviceHandle: Long, type: Int)

    override external fun setVoiceMute(serviceHandle: Long, type: Int)

    external fun setBackgroundMusicVolume(serviceHandle: Long, volume: Float)

    external fun backgroundMusicStop(serviceHandle: Long)

    external fun backgroundMusicPause(serviceHandle: Long)

    external fun backgroundMusicResume(serviceHandle: Long)

    external fun backgroundMusicIsPlaying(serviceHandle: Long): Int

    override external fun stop(serviceHandle: Long)

    /**
     * Converts to Float before dividing so integer division can't truncate; for example, 50
     * becomes 0.5f and 7 becomes 0.07f.
     */
    override fun setMusicVolume(volume: Int) {
        setBackgroundMusicVolume(
                serviceHandle, volume.toFloat() / 100
        )
    }

    override fun stopMusic() {
        backgroundMusicStop(serviceHandle)
    }

    override fun pauseMusic() {
        backgroundMusicPause(serviceHandle)
    }

    override fun resumeMusic() {
        backgroundMusicResume(serviceHandle)
    }

    override fun isMusicPlaying(): Int {
        return backgroundMusicIsPlaying(serviceHandle)
    }

    /**
     * Calls the inherited createHandle during construction, before any caller can reach the
     * methods above.
     */
    init {
        createHandle()
    }
}
