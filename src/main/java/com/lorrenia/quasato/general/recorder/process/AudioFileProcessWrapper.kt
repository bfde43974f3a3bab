package com.lorrenia.quasato.general.recorder.process

import java.io.File

/**
 * Prepares a downloaded song's instrumental and guide vocal (files in [directory]) for singing at
 * [sampleRate]. This build has no audio decoder and no key for encoded (".data") files: a plain
 * audio file that is there and not empty is used as it is (as its own decoded and resampled copy);
 * an encoded or missing file is not valid.
 */
class AudioFileProcessWrapper(
    private val directory: String,
    private val instrumentalName: String?,
    private val vocalName: String?,
    private val keepSource: Boolean,
    private val sampleRate: Int,
    private val stereo: Boolean
) {
    fun syncProcess(): AudioProcessResponse {
        val response = AudioProcessResponse()
        usable(instrumentalName)?.let {
            response.instrumentalPath = it
            response.decodedInstrumentalPath = it
            response.resampledInstrumentalPath = it
        }
        usable(vocalName)?.let {
            response.vocalPath = it
            response.decodedVocalPath = it
            response.resampledVocalPath = it
        }
        return response
    }

    private fun usable(name: String?): String? {
        if (name.isNullOrEmpty() || name.endsWith(".data")) return null
        val file = File(directory, name)
        return if (file.isFile && file.length() > 0) file.path else null
    }
}
