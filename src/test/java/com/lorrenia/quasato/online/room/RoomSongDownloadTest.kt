/*
 * Runs RoomSongDownloadManager against songs registered on SongRoutes. Its callback becomes a
 * result pair by waiting until either success or an error arrives. Song 7001 has audio and lyrics,
 * 7002 has audio only, and 7999 is unknown. The test checks the saved instrumental's size and the
 * stored bit rate for the first, and the error codes for the other two. The online API is rebuilt
 * by reflection before any download.
 */
package com.lorrenia.quasato.online.room

import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.online.network.ApiProvider
import com.lorrenia.quasato.online.network.HttpClient
import com.lorrenia.quasato.utils.AudioSettings
import com.lorrenia.stubserver.api.SongRoutes
import com.quasato.app.model.GetUserSongResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RoomSongDownloadTest {
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    /**
     * Returns the response with a null code on success, or a null response with the error code on
     * failure; progress is ignored.
     */
    private fun download(songId: String): Pair<GetUserSongResponse?, Int?> {
        var done: GetUserSongResponse? = null
        var error: Int? = null
        RoomSongDownloadManager().apply {
            setListener(object : RoomSongDownloadManager.DownloadCallback {
                override fun onSuccess(response: GetUserSongResponse) { done = response }
                override fun onError(errorCode: Int, errorMsg: String) { error = errorCode }
                override fun onProgress(percent: Int) {}
            })
            downloadSong(SongBean().apply { id = songId })
        }
        ClubStandIn.waitFor { done != null || error != null }
        return done to error
    }

    @Test
    fun aSongIsDownloadedAndCheckedAndOneWithoutLyricsIsRefused() {
        ClubStandIn.loginAs(ClubStandIn.user("Singer", "singer"))
        // the online API is made once per process (maybe for another test's server): made anew here
        val api = HttpClient::class.java.getDeclaredField("apiLazy").apply { isAccessible = true }.get(null)
        // Writes the lazy's stored value directly, so later reads get the new provider without
        // running the initialiser again.
        api.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(api, ApiProvider())
        val songs = ClubStandIn.server.area(SongRoutes::class.java)
        // 2048 bytes of audio, so the saved file's length can be checked exactly.
        val files = mapOf("s1.m4a" to ByteArray(2048) { it.toByte() }, "s1.lrc" to "[00:01.00]la la".toByteArray())
        songs.addSong("7001", 96000, "s1.m4a", "s1.lrc", null, files)
        // Same audio as 7001, but no lyric file.
        songs.addSong("7002", 96000, "s1.m4a", null, null, files)

        val (song, error) = download("7001")
        assertEquals(null, error)
        assertEquals(2048L, File(song!!.decodedInstrumentalPath!!).length())
        // The song's registered bit rate of 96000 ends up in AudioSettings.
        assertEquals(96000, AudioSettings.getAudioBitRate())
        // no lyrics: the check fails (SongDataHelper -3) and the download reports a decode error
        assertEquals(-4, download("7002").second)
        // a song the server does not know reports "no song" (-1)
        assertEquals(-1, download("7999").second)
    }
}
