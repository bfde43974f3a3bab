/*
 * Makes calls through three clients against ClubStandIn's server: KtvHttpClient reads the user's
 * rooms, HttpClient creates a room, and KtvNetworkApi fetches room info. Each call blocks on its
 * first emission. The created room must be the user's only owned room and must record the user as
 * creator. The server must have logged the info request with status 200.
 */
package com.lorrenia.quasato.ktv.network

import com.lorrenia.club.ClubStandIn
import com.lorrenia.quasato.ktv.bean.BaseRoomBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KtvApiTest {
    /** Logged out again: the next test class starts as a fresh install would. */
    @After
    fun logOut() {
        ClubStandIn.logOut()
    }

    @Test
    fun aCreatedRoomIsTheOwnersRoomAndItsInfoIsServed() {
        val owner = ClubStandIn.user("Room Owner", "owner")
        ClubStandIn.loginAs(owner)
        // A user without a room may create one.
        assertTrue(KtvHttpClient.api().ktvMyRoom.blockingFirst().creatable)

        val created = HttpClient.api.postKtvRoom(BaseRoomBean()).blockingFirst().room!!
        val mine = KtvHttpClient.api().ktvMyRoom.blockingFirst()
        assertEquals(listOf(created.id), mine.owners!!.rooms!!.map { it.id })
        // Once the user owns a room, creatable turns false.
        assertEquals(false, mine.creatable)
        val info = KtvNetworkApi.service().getKtvRoom(created.id).blockingFirst().room!!
        assertEquals(owner.userId.toLong(), info.creatorId)
        // the signed calls reached the stand-in with the session
        assertTrue(ClubStandIn.server.requests.any { it.pathAndQuery == "/ktv/room/info?room_id=${created.id}" && it.status == 200 })
    }
}
