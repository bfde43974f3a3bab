/*
 * Fetches each named file fully into memory on a new thread, one request after another. Only after
 * all are fetched does it write them to the song directory, reporting progress by bytes written. A
 * volatile cancelled flag and the current Call let cancel() from another thread stop the run
 * before the next request or abort the request in flight.
 */
package com.lorrenia.quasato.general.recorder

import android.content.Context
import com.lorrenia.framework.network.NetworkFactory
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.quasato.utils.StorageUtils
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Downloads a song's files (instrumental, lyrics, guide vocal, as the song response names them)
 * into the song directory, from the API's song files (songs/{song_id}/files/{name}: the response
 * names files, not addresses). The listener hears of it on the download thread.
 */
class SongDownloader(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onDownloadStart()
        fun onDownloadProgress(downloadBytes: Long, totalBytes: Long)
        fun onDownloadSuccess()
        fun onDownloadError(errorCode: String)
        fun onDownloadTimeout()
        fun onDownloadCancel()
    }

    private val client by lazy { NetworkFactory.buildOkHttpClientBuilder(context, Protocol.HTTP_1_1).build() }
    @Volatile
    private var call: Call? = null
    @Volatile
    private var cancelled = false

    fun download(song: GetUserSongResponse) {
        // Reset here so an earlier cancel does not stop this new download.
        cancelled = false
        Thread { run(song) }.start()
    }

    fun cancel() {
        cancelled = true
        // The flag is set before the call is cancelled, so the IOException thrown from execute is
        // reported as a cancel rather than an error.
        call?.cancel()
    }

    private fun run(song: GetUserSongResponse) {
        listener.onDownloadStart()
        // Null and empty names are dropped, so a song without a guide vocal fetches two files;
        // with no names the run reports success at once.
        val names = listOfNotNull(song.instrumentalFileName, song.lyricsFileName, song.guideVocalFileName).filter { it.isNotEmpty() }
        val dir = File(StorageUtils.getSongDirectory(context)).apply { mkdirs() }
        try {
            val files = names.map { name ->
                val url = NetworkFactory.resolveBaseUrl() + "songs/" + song.songId + "/files/" + name
                // The Call is stored before the cancel check, so a cancel() arriving after this
                // point still aborts it.
                call = client.newCall(Request.Builder().url(url).build())
                if (cancelled) {
                    listener.onDownloadCancel()
                    // map is inline, so this return leaves run entirely; files already fetched are
                    // never written.
                    return
                }
                call!!.execute().use { response ->
                    if (!response.isSuccessful) {
                        listener.onDownloadError(response.code().toString())
                        return
                    }
                    name to response.body()!!.bytes()
                }
            }
            // Example: files of 3,000,000 and 40,000 bytes give a total of 3,040,000; progress
            // reports 3,000,000, then 3,040,000.
            val total = files.sumOf { it.second.size.toLong() }
            var done = 0L
            for ((name, bytes) in files) {
                File(dir, name).writeBytes(bytes)
                done += bytes.size
                listener.onDownloadProgress(done, total)
            }
            listener.onDownloadSuccess()
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so its branch has to stay above the
            // general one to be reported as a timeout.
            listener.onDownloadTimeout()
        } catch (e: IOException) {
            // Failures while writing the files also land here and are reported by exception class
            // name.
            if (cancelled) listener.onDownloadCancel() else listener.onDownloadError(e.javaClass.simpleName)
        }
    }
}
