/*
 * Adds two horses to HorseRoutes' shared list, calls HorseManager.loadHorseInfos, and waits until
 * the manager holds both in the server's order. A second wait needs one new request to the user's
 * horse path. The After hook logs out and empties the shared list.
 */
package com.lorrenia.quasato.online.room

import com.lorrenia.club.ClubStandIn
import com.lorrenia.stubserver.api.HorseRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorseManagerTest {
    @After
    fun logOut() {
        ClubStandIn.logOut()
        HorseRoutes.horses.clear()
    }

    @Test
    fun theHorsesOnOfferAreLoadedThenTheUsersRide() {
        ClubStandIn.loginAs(ClubStandIn.user("Rider", "rider"))
        HorseRoutes.horses.add(mapOf("horse_id" to 4, "movie_url" to "", "movie_backup_url" to ""))
        HorseRoutes.horses.add(mapOf("horse_id" to 9, "movie_url" to "", "movie_backup_url" to ""))
        // A baseline count, so requests made earlier in the process do not count toward the wait
        // below.
        val asked = ClubStandIn.server.requests.count { it.pathAndQuery == "/users/horse" }
        HorseManager.loadHorseInfos()
        ClubStandIn.waitFor { HorseManager.horseInfos?.size == 2 }
        assertEquals(listOf(4, 9), HorseManager.horseInfos!!.map { it.horse_id })
        // the user's ride is looked up once the horses are known
        ClubStandIn.waitFor { ClubStandIn.server.requests.count { it.pathAndQuery == "/users/horse" } == asked + 1 }
    }
}
