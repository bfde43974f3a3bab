package com.lorrenia.quasato.online.room

import android.text.TextUtils
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.config.AudioConfig
import com.lorrenia.quasato.general.recorder.process.AudioFileProcessWrapper
import com.lorrenia.quasato.general.recorder.process.AudioProcessResponse
import com.lorrenia.quasato.utils.StorageUtils
import java.io.File

/**
 * Checks that a downloaded song's files are usable: the instrumental must pass audio processing
 * and a lyric file must be present.
 */
class SongDataHelper {

    private lateinit var processResponse: AudioProcessResponse

    /**
     * Returns 0 when valid, -2 when the instrumental fails, -3 when there is no lyric file name,
     * and -4 when the lyric path is empty. For -3 and -4 the lyric file is deleted first.
     */
    fun checkDataValidity(songResponse: GetUserSongResponse): Int {
        val application = App.INSTANCE
        // A ".data" suffix marks an encoded instrumental, which may leave a decrypted copy to
        // delete on failure. A null name counts as not encoded.
        val isEncoded = songResponse.instrumental_FileName?.endsWith(".data") ?: false
        if (!processAudio(songResponse, songResponse.instrumental_FileName, isEncoded)) {
            return -2
        }

        if (TextUtils.isEmpty(songResponse.lyrics_FileName)) {
            LogUtils.debug("SongDataHelper", "checkDataValidity lyrics invalid")
            songResponse.deleteLyricFile(application)
            return -3
        } else if (TextUtils.isEmpty(songResponse.getLyricPath(application))) {
            LogUtils.debug("SongDataHelper", "checkDataValidity lyrics-size invalid")
            songResponse.deleteLyricFile(application)
            return -4
        }
        return 0
    }

    private fun processAudio(getUserSongResponse: GetUserSongResponse, instrumentalFilename: String?, z: Boolean): Boolean {
        val smSystemAudioInfo = AudioConfig.getSystemAudioInfo()
        LogUtils.debug("SongDataHelper", "Morgan___smSystemAudioInfo = $smSystemAudioInfo")
        val sb = StringBuilder()
        sb.append(StorageUtils.getSongDirectory(App.INSTANCE))
        sb.append(File.separator)
        val sb2 = sb.toString()
        val audioFileProcessWrapper = AudioFileProcessWrapper(sb2, instrumentalFilename, getUserSongResponse.guide_vocal_FileName, false, smSystemAudioInfo.getSampleRate(), smSystemAudioInfo.isStereo())
        var currentTimeMillis = System.currentTimeMillis()
        processResponse = audioFileProcessWrapper.syncProcess()
        LogUtils.debug("SongDataHelper", "Morgan___processWrapper.syncProcess() cost time = " + (System.currentTimeMillis() - currentTimeMillis))
        LogUtils.debug("SongDataHelper", "Morgan___smProcessResponse = $processResponse")
        if (!processResponse.isInstrumentalValid()) {
            getUserSongResponse.deleteInstrumentalFile(App.INSTANCE)
            // the decrypted copy lives in the song directory; the file name is passed relative to it
            if (z && !TextUtils.isEmpty(processResponse.decryptInstrumentalPath)) {
                getUserSongResponse.deleteDecryptFile(App.INSTANCE, (processResponse.decryptInstrumentalPath as String).replace(sb2, ""))
            }
            return false
        }
        // An invalid vocal is not fatal. The vocal paths are cleared in both the response and the
        // song, so nothing points at it.
        if (!processResponse.isVocalValid()) {
            processResponse.setVocalPath("")
            processResponse.setDecryptVocalPath("")
            getUserSongResponse.resetVocalPath()
        }
        return true
    }

    /**
     * This throws if checkDataValidity has never run, because processResponse is lateinit.
     */
    fun getProcessResponse(): AudioProcessResponse {
        return this.processResponse
    }

    companion object {
    }
}
