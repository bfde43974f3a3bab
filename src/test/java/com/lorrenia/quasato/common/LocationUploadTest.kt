/*
 * Logs a user in on ClubStandIn, enables the GPS provider on the shadow location manager, and sets
 * up the club home before feeding one simulated fix. It then waits until the server's copy of the
 * user's profile holds the coordinates.
 */
package com.lorrenia.quasato.common

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.lorrenia.club.ClubMainActivity
import com.lorrenia.club.ClubStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationUploadTest {

    @Test
    fun theHomeScreenUploadsTheDevicesLocation() {
        val user = ClubStandIn.user("Lina Park", "lina")
        ClubStandIn.loginAs(user)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        Robolectric.buildActivity(ClubMainActivity::class.java).setup()
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.5; longitude = 127.0 })

        // Waits on latitude alone, then expects both coordinates exactly as the simulated fix gave
        // them.
        ClubStandIn.waitFor { user.profile["latitude"] != null }
        assertEquals(37.5, user.profile["latitude"])
        assertEquals(127.0, user.profile["longitude"])
    }
}
