/*
 * Checks that a downloaded song's audio and lyric files are usable. checkDataValidity runs audio
 * processing synchronously first, then checks the lyrics, and returns 0 or a negative code for the
 * first check that fails; files that fail are deleted on the way. processAudio stores its
 * AudioProcessResponse in a lateinit field, so getProcessResponse must only be called after
 * checkDataValidity has run, or reading the field throws.
 */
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

class SongDataHelper {

    /**
     * Overwritten on every processAudio call; it keeps the vocal paths as cleared when the vocal
     * track is invalid.
     */
    private lateinit var processResponse: AudioProcessResponse

    /**
     * Checks run in order and stop at the first failure: -2 for invalid instrumental, -3 for an
     * empty lyric file name, -4 for an empty lyric path. A song with a bad instrumental and no
     * lyrics returns -2 and its lyric file is left alone.
     */
    fun checkDataValidity(songResponse: GetUserSongResponse): Int {
        val application = App.INSTANCE
        // A null instrumental name counts as not encoded.
        val isEncoded = songResponse.instrumentalFileName?.endsWith(".data") ?: false
        if (!processAudio(songResponse, songResponse.instrumentalFileName, isEncoded)) {
            return -2
        }

        if (TextUtils.isEmpty(songResponse.lyricsFileName)) {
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

    /**
     * Runs on the caller's thread with the system sample rate and stereo setting. An invalid
     * instrumental fails the whole check, while an invalid vocal only clears the vocal paths and
     * still returns true.
     */
    private fun processAudio(songResponse: GetUserSongResponse, instrumentalFilename: String?, isEncoded: Boolean): Boolean {
        val smSystemAudioInfo = AudioConfig.getSystemAudioInfo()
        LogUtils.debug("SongDataHelper", "Morgan___smSystemAudioInfo = $smSystemAudioInfo")
        val sb = StringBuilder()
        sb.append(StorageUtils.getSongDirectory(App.INSTANCE))
        sb.append(File.separator)
        // The trailing separator matters because the decrypted path is later cut down by removing
        // this exact prefix.
        val songDirectory = sb.toString()
        val audioFileProcessWrapper = AudioFileProcessWrapper(songDirectory, instrumentalFilename, songResponse.guideVocalFileName, false, smSystemAudioInfo.getSampleRate(), smSystemAudioInfo.isStereo())
        var currentTimeMillis = System.currentTimeMillis()
        processResponse = audioFileProcessWrapper.syncProcess()
        LogUtils.debug("SongDataHelper", "Morgan___processWrapper.syncProcess() cost time = " + (System.currentTimeMillis() - currentTimeMillis))
        LogUtils.debug("SongDataHelper", "Morgan___smProcessResponse = $processResponse")
        if (!processResponse.isInstrumentalValid()) {
            songResponse.deleteInstrumentalFile(App.INSTANCE)
            // the decrypted copy lives in the song directory; the file name is passed relative to it
            if (isEncoded && !TextUtils.isEmpty(processResponse.decryptInstrumentalPath)) {
                songResponse.deleteDecryptFile(App.INSTANCE, processResponse.decryptInstrumentalPath.replace(songDirectory, ""))
            }
            return false
        }
        // Vocal paths are cleared in both the response and the song so neither points at the
        // unusable vocal file.
        if (!processResponse.isVocalValid()) {
            processResponse.setVocalPath("")
            processResponse.setDecryptVocalPath("")
            songResponse.resetVocalPath()
        }
        return true
    }

    fun getProcessResponse(): AudioProcessResponse {
        return this.processResponse
    }

    companion object {
    }
}
