package com.quasato.app.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * A song's files to sing it in a room: the instrumental, the guide vocal and the lyrics (file names
 * in the song directory), the bit rate to record at, and the paths of the processed copies.
 */
class GetUserSongResponse {
    @SerializedName("song_id")
    var songId: String? = null

    @SerializedName("recommend_bit_rate")
    var recommendBitRate: Int = 0

    @SerializedName("instrumental_file_name")
    var instrumentalFileName: String? = null

    @SerializedName("lyrics_file_name")
    var lyricsFileName: String? = null

    @SerializedName("guide_vocal_file_name")
    var guideVocalFileName: String? = null

    var decodedInstrumentalPath: String? = null
    var resampledInstrumentalPath: String? = null
    var decodedVocalPath: String? = null
    var resampledVocalPath: String? = null

    private fun songFile(context: Context, name: String?): File? =
        name?.takeIf { it.isNotEmpty() }?.let { File(File(context.filesDir, "songs"), it) }

    /** The downloaded lyrics file, or "" when it is not there. */
    fun getLyricPath(context: Context): String = songFile(context, lyricsFileName)?.takeIf { it.exists() }?.path ?: ""

    fun deleteLyricFile(context: Context) {
        songFile(context, lyricsFileName)?.delete()
    }

    fun deleteInstrumentalFile(context: Context) {
        songFile(context, instrumentalFileName)?.delete()
    }

    /** name: the decrypted copy's file name in the song directory. */
    fun deleteDecryptFile(context: Context, name: String) {
        songFile(context, name)?.delete()
    }

    /** Forgets the guide vocal (it could not be used). */
    fun resetVocalPath() {
        guideVocalFileName = null
        decodedVocalPath = null
        resampledVocalPath = null
    }
}
