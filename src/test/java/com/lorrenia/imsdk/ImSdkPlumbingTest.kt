/*
 * Checks two parts of the IM SDK's Android wiring in one Robolectric test. The first is that
 * NetworkReceiver passes each connectivity broadcast on as a Boolean, read from the active network
 * at the time of the broadcast. The second is that work subscribed on Schedulers.imScheduler runs
 * on one of the SDK's named daemon threads. The shared state is the Robolectric application and
 * its shadow ConnectivityManager, whose active network is swapped before each broadcast.
 */
package com.lorrenia.imsdk

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import com.lorrenia.imsdk.internal.AppContext
import com.lorrenia.imsdk.network.NetworkReceiver
import com.lorrenia.imsdk.scheduler.Schedulers
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ImSdkPlumbingTest {

    @Test
    fun reportsTheActiveNetworkAndRunsOnImThreads() {
        val app = RuntimeEnvironment.getApplication()
        // Each onConnectivityChanged call appends here, so the list keeps both the order and the
        // number of reports.
        val states = mutableListOf<Boolean>()
        val receiver = NetworkReceiver(app, object : NetworkReceiver.ConnectivityListener {
            override fun onConnectivityChanged(state: Boolean) { states += state }
        })
        receiver.register()
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Running the main looper delivers the first broadcast while the network is still
        // DISCONNECTED; without it, both deliveries could see the later CONNECTED state.
        ShadowLooper.idleMainLooper()
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        // Unregistering before the assertion keeps any later broadcast out of the recorded states.
        receiver.unregister()
        assertEquals(listOf(false, true), states)

        // blockingFirst waits on the test thread for the callable, which runs on a thread of
        // imScheduler, and returns that Thread.
        val thread = Observable.fromCallable { Thread.currentThread() }
            .subscribeOn(Schedulers.imScheduler).blockingFirst()
        assertTrue(thread.name.startsWith("imsdk-IMSchedulerThread-") && thread.isDaemon)
        // the manifest's provider hands the Application to the SDK
        assertSame(app, AppContext.application)
    }
}
