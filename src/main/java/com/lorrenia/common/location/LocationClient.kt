/*
 * Wraps the system LocationManager in an RxJava Observable. requestLocation picks the first
 * enabled provider that is not the passive one, emits the cached fix if there is one, then
 * registers a listener on the main looper for one live fix. The listener is stored so release()
 * can unregister it. The emitter's cancellable also unregisters it when the stream ends, whether
 * through completion or through take() at the timeout.
 */
package com.lorrenia.common.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** Asks the device for its position through the system LocationManager. */
class LocationClient(context: Context) {
    /**
     * Null when the service is unavailable. Every use goes through ?. or an early return.
     */
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var listener: LocationListener? = null

    /**
     * True only when an enabled provider other than the passive one exists, because the passive
     * provider only relays fixes that other requests obtain.
     */
    val isEnabled: Boolean
        get() = manager?.let { m -> m.getProviders(true).any { it != LocationManager.PASSIVE_PROVIDER } } == true

    /** The last known fix, then one fresh fix; completes with the fresh fix or when [timeout] ends. */
    @SuppressLint("MissingPermission")
    fun requestLocation(timeout: Long, unit: TimeUnit): Observable<LocationData>? {
        val m = manager ?: return null
        // Also null when only the passive provider is on, so callers must treat null as "no
        // location".
        val provider = m.getProviders(true).firstOrNull { it != LocationManager.PASSIVE_PROVIDER } ?: return null
        return Observable.create<LocationData> { emitter ->
            m.getLastKnownLocation(provider)?.let { emitter.onNext(it.toData()) }
            val l = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    emitter.onNext(location.toData())
                    // Completing after the first fresh fix ends the request, and the cancellable
                    // then removes the listener.
                    emitter.onComplete()
                }

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }

                override fun onProviderEnabled(provider: String) {
                }

                override fun onProviderDisabled(provider: String) {
                }
            }
            // Each subscription overwrites this, so release() unregisters only the latest
            // listener.
            listener = l
            emitter.setCancellable { m.removeUpdates(l) }
            // A minimum time of 0 and a minimum distance of 0 ask for updates as soon as the
            // provider has them. Callbacks arrive on the main thread.
            m.requestLocationUpdates(provider, 0L, 0f, l, Looper.getMainLooper())
        }.take(timeout, unit)
    }

    fun release() {
        listener?.let { manager?.removeUpdates(it) }
        listener = null
    }

    private fun Location.toData() = LocationData(latitude, longitude)
}
