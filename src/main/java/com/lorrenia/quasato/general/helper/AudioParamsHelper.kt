package com.lorrenia.quasato.general.helper

import com.jalbetec.audio.SystemAudioInfo
import com.lorrenia.framework.App

/** The device's audio set-up for the voice chat, read once from the system. */
object AudioParamsHelper {
    private val audioInfo: SystemAudioInfo by lazy { SystemAudioInfo(App.INSTANCE) }

    @JvmStatic
    fun getVoiceChatAudioInfo(): SystemAudioInfo = audioInfo
}
