package com.lorrenia.quasato.general.config

import com.jalbetec.audio.SystemAudioInfo
import com.lorrenia.quasato.general.helper.AudioParamsHelper

/** The device's audio settings that song files are prepared for (those the voice chat records with). */
object AudioConfig {
    @JvmStatic
    fun getSystemAudioInfo(): SystemAudioInfo = AudioParamsHelper.getVoiceChatAudioInfo()
}
