/*
 * Requests one device location with an 8-second limit and, once that stream completes, uploads the
 * last received coordinates to the API. startLocating drives the flow: onNext stores each value in
 * location, and onComplete calls uploadIfNeeded, which skips when no location arrived or an upload
 * already succeeded. The location and upload subscriptions share one CompositeDisposable, so
 * release cancels both and drops the listener. A disposed CompositeDisposable disposes anything
 * added later, so the instance cannot be reused after release.
 */
package com.lorrenia.quasato.common

import android.content.Context
import com.lorrenia.common.location.LocationClient
import com.lorrenia.common.location.LocationData
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.Logger
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.LocationBean
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/*
* 用于上报用户的位置信息
* */

class LocationReporter(context: Context) {
    /**
     * Called from the upload callback only after the server reports success.
     */
    interface LocationUploadListener {
        fun onUploaded()
    }

    companion object {
        private const val DAY_MILLIS: Long = 24 * 60 * 60 * 1000
    }

    private val locationClient = LocationClient(context)

    /**
     * Last value from onNext; stays null if the request errors or emits nothing, and then no
     * upload is made.
     */
    private var location: LocationData? = null

    /**
     * Lazy, so the composite is created on first use; release creates it if needed just to dispose
     * it.
     */
    private val disposableHolder = lazy {
        CompositeDisposable()
    }

    private val apiServiceHolder = lazy {
        QuasaToApplication.getApplicationComponent().getApiClient()
    }

    private var listener: LocationUploadListener? = null

    /**
     * Set only on success, so after a failed upload a later startLocating call can try again.
     */
    private var locationUploaded = false

    fun startLocating() {
        // With the client disabled nothing is requested and no callback or upload happens.
        if (locationClient.isEnabled) {
            // The ?. chain skips the subscription entirely when requestLocation returns null.
            locationClient.requestLocation(8, TimeUnit.SECONDS)
                ?.observeOn(AsyncSchedulers.main())
                ?.subscribe(object : Observer<LocationData> {
                    override fun onComplete() {
                        // Uploading on completion uses the last emitted location; an error ends
                        // the stream without onComplete, so no upload follows.
                        uploadIfNeeded()
                    }

                    override fun onSubscribe(d: Disposable) {
                        if (d != null) {
                            disposableHolder.value.add(d)
                        }
                    }

                    override fun onNext(value: LocationData) {
                        location = value
                    }

                    override fun onError(e: Throwable) {
                        if (e != null) {
                            Logger.d(e.message ?: "")
                        }
                    }
                })
        }
    }

    private fun uploadIfNeeded() {
        location?.let {
            if (!locationUploaded) {
                uploadLocation()
            }
        }
    }

    private fun uploadLocation() {
        // Re-reads the field so the coordinates copied are the latest value even if it changed
        // since the check.
        val currentLocation = location ?: return
        val locationBean = LocationBean()
        locationBean.latitude = currentLocation.latitude
        locationBean.longitude = currentLocation.longitude

        val callback = object : ApiCallback<UploadResponse>() {
            override fun onSuccess(model: UploadResponse?) {
                Logger.d("upload location success")
                locationUploaded = true
                listener?.onUploaded()
            }

            override fun onError(code: Int, message: String?) {
                message?.let {
                    Logger.d("upload location fail: $it")
                }
            }

            override fun onComplete() {

            }

            override fun onFinish() {
            }

        }

        apiServiceHolder.value.getService()
            .uploadUserLocation(locationBean)
            .observeOn(AsyncSchedulers.main())
            .subscribe(callback)

        // Tracking the callback's disposable lets release cancel an upload still in flight.
        disposableHolder.value.add(callback.getDisposable())
    }

    fun release() {
        locationClient.release()
        listener = null
        disposableHolder.value.dispose()
    }

    fun setListener(listener: LocationUploadListener?) {
        this.listener = listener
    }
}
