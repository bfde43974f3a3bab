/*
 * Runs a chat recording session over an AudioService. The constructor builds a record state, the
 * native-backed service (for serviceType 1), a worker HandlerThread and a ChatCallback.
 * startRecording fills SMRecordParams and starts the service, and stopRecording stops it. Native
 * callbacks reach ChatCallback, which holds the controller weakly and posts listener calls to the
 * worker thread. A missing service turns each call into a no-op. destroy must come last, because
 * it quits the worker thread and drops the service.
 */
package com.jalbetec.chat

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.jalbetec.audio.SMRecordParams
import com.jalbetec.audio.SystemAudioInfo
import com.jalbetec.audio.effect.AccompanyMixer
import com.jalbetec.audio.media_service.AudioService
import com.jalbetec.audio.media_service.SMAudioService
import com.jalbetec.audio.media_service.SMChatAudioServiceImpl
import com.jalbetec.util.DebugLog
import java.lang.ref.WeakReference

/**
 * Any serviceType other than 1 leaves audioService null, so recording returns 0 and every service
 * call does nothing.
 */
abstract class ChatController(private val serviceType: Int = 1) {

    /**
     * Holds the record state, the current SMRecordParams, per-type volumes and the effect type,
     * even when no service exists.
     */
    private val state: RecordTask
    private var audioService: AudioService? = null
    private var endListener: ChatEndListener? = null
    private val workerThread: HandlerThread
    private val workerHandler: Handler
    private val serviceCallback: ChatCallback

    init {
        state = RecordTask()
        if (serviceType == 1) {
            try {
                audioService = SMChatAudioServiceImpl()
            } catch (e: UnsatisfiedLinkError) {
                throw e
            }
        }
        // Listener callbacks run on this thread rather than on the thread that invoked
        // ChatCallback.
        workerThread = HandlerThread("audio-push-thread")
        workerThread.start()
        workerHandler = Handler(workerThread.looper)
        // Created last and reused for every playback, so the controller registers the same
        // callback object each time.
        serviceCallback = ChatCallback(this)
    }

    protected fun getState(): RecordTask? {
        return this.state
    }

    protected fun getAudioService(): AudioService? {
        return this.audioService
    }

    protected fun getServiceCallback(): ChatCallback {
        return this.serviceCallback
    }

    protected fun setEndListener(listener: ChatEndListener?) {
        this.endListener = listener
    }

    protected fun getEndListener(): ChatEndListener? {
        return this.endListener
    }

    protected fun getWorkerHandler(): Handler? {
        return this.workerHandler
    }


    /**
     * 开始录音、推流。
     */
    open fun startRecording(context: Context, audioInfo: SystemAudioInfo?, latencyAdjust: Double, supportVideoCall: Boolean): Int {
        // A record state of 1 means a session is already running, so the call returns 0 without
        // touching the service.
        val task = this.state
        if (task != null && task.getRecordState() == 1) {
            return 0
        } else {
            // Marks the state before building params, so a second call that arrives during setup
            // also returns 0.
            task?.setRecordState(1)
            task?.setRecordVoiceState(1)
            task?.mRecordParams = SMRecordParams.create()
            task?.mRecordParams?.withSupportVideoCall(supportVideoCall)
            task?.mRecordParams?.withLatencyAdjust(latencyAdjust)
            // Sample rate, buffer size and stream type come only from audioInfo; when it is null,
            // whatever SMRecordParams.create supplies stays.
            if (audioInfo != null) {
                task?.mRecordParams?.withSampleRate(audioInfo.sampleRate)
            }
            if (audioInfo != null) {
                task?.mRecordParams?.withBuffersize(audioInfo.bufferSize)
            }
            if (audioInfo != null) {
                task?.mRecordParams?.withRecorderStreamType(audioInfo.streamType)
            }
            // Channel count is fixed at 2 no matter what audioInfo reports.
            task?.mRecordParams?.withChannelCount(2)
            task?.mRecordParams?.withFileApath("")
            task?.mRecordParams?.withFileBpath("")
            task?.mRecordParams?.withFileCpath("")
            task?.mRecordParams?.withOutputName("")
            task?.mRecordParams?.withOutputDir("")
            val result: Int
            // Returns the service's startRecord code, or 0 with no service, so 0 also covers the
            // already-recording case above.
            if (audioService != null && audioService != null) {
                result = audioService!!.startRecord(task?.mRecordParams)
            } else {
                result = 0
            }
            return result
        }
    }

    open fun stopRecording() {
        if (state != null && state.isRecording()) {
            // Sets state 4 before stopping the service, so a repeat call that finds isRecording
            // false skips stopService.
            state.setRecordState(4)
            if (audioService != null && audioService != null) {
                audioService!!.stopService()
            }

        }
    }


    fun setVolume(type: Int, volume: Int) {
        if (state != null) {
            // The volume is stored per type even without a service; a later value for the same
            // type replaces the earlier one.
            state.volumeMap?.put(type, volume)
        }


        if (audioService != null && audioService != null) {
            audioService!!.setVolume(type, volume)
        }
    }

    fun setMute(type: Int) {
        audioService?.setMute(type)
    }

    fun setPushStreamType(type: Int) {
        if (audioService != null && audioService != null) {
            audioService!!.setPushStreamType(type)
        }
    }

    fun destroy() {
        DebugLog.logInfo("SMChatController", "destroy")
        // Stops recording while the service is still alive, then quits the looper, which drops
        // listener calls still queued.
        stopRecording()
        workerThread.quit()

        if (audioService != null) {
            if (audioService != null) {
                audioService!!.release()
            }
            // Clearing the field makes later calls no-ops and lets a second destroy skip release.
            audioService = null
        }
    }

    abstract fun setEffectType(effectType: AccompanyMixer)

    abstract fun setMusicVolume(volume: Int)

    abstract fun playBackgroundMusic(filePath: String)

    abstract fun stopBackgroundMusic()

    abstract fun pauseBackgroundMusic()

    abstract fun resumeBackgroundMusic()

    abstract fun isBackgroundMusicPlaying(): Int

    abstract fun setBackgroundMusicPath(filePath: String)

    abstract fun setChatEndListener(chatEndListener: ChatEndListener)

    abstract fun seekTo(to: Long)

    abstract fun getCurrentPosition(): Long
    abstract fun getDuration(): Long

    /**
     * Both methods are invoked on the worker thread.
     */
    interface ChatEndListener {
        /**
         * 播放结束
         */
        fun onChatEnd()

        fun onChatError(s: String?)
    }

    /**
     * The weak reference keeps a callback registered with the service from holding the controller
     * alive.
     */
    protected class ChatCallback(controller: ChatController) : SMAudioService.Callback {
        private val controllerRef: WeakReference<ChatController?> = WeakReference<ChatController?>(controller)


        override fun onCallback(type: Int, soundType: Int) {
            DebugLog.logDebug("SMChatController", " callback type:$type soundType:$soundType")
            // Only soundType 2 is handled: the callback unregisters itself first, and onChatEnd
            // follows only when type is 1, so other types still unregister but notify no one.
            if (soundType == 2) {
                val controller = this.controllerRef.get()
                if (controller != null) {
                    if (controller.getAudioService() != null) {
                        controller.getAudioService()?.removeCallback(this);
                    }
                    if (controller.getWorkerHandler() != null) {
                        controller.getWorkerHandler()?.post(label@{
                            // Reads the reference again, because the controller may be collected
                            // between posting and running.
                            val controller = this.controllerRef.get()

                            if (controller != null) {
                                if (type == 1) {
                                    if (controller.getEndListener() != null) {
                                        controller.getEndListener()?.onChatEnd();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Every log message reaches the listener as onChatError, with no filtering by content.
         */
        override fun onLog(log: String) {
            val controller = this.controllerRef.get()
            if (controller != null) {
                if (controller.getWorkerHandler() != null) {
                    controller.getWorkerHandler()?.post(label@{
                        val controller = this.controllerRef.get()
                        if (controller != null) {
                            if (controller.getEndListener() != null) {
                                controller.getEndListener()?.onChatError(log);
                            }
                        }
                    });
                }

            }
        }
    }
}
