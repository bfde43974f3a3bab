/*
 * Forwards to the online HttpClient: shared returns that object itself, and getUserSongs passes
 * its arguments on unchanged.
 */
package com.lorrenia.quasato.online.network

import com.quasato.app.model.GetUserSongResponse
import io.reactivex.Observable

/** HttpClient's calls under the name the room helpers use. */
object ApiRepository {
    @JvmStatic
    val shared: HttpClient
        get() = HttpClient

    /**
     * HttpClient's Observable is returned as is, with no scheduling added.
     */
    @JvmStatic
    fun getUserSongs(id: String, recordType: Int, mediaType: String, startRecordId: String, pageSize: Int): Observable<GetUserSongResponse> =
        HttpClient.getUserSongs(id, recordType, mediaType, startRecordId, pageSize)
}
