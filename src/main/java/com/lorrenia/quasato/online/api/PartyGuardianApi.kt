/*
 * checkPermission maps the reply's data flag to a Boolean, subscribes to the request on the IO
 * scheduler and delivers the answer on the main thread.
 */
package com.lorrenia.quasato.online.api

import android.content.Context
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.network.model.RxJSONResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET

/** Asks the server whether the current user may open the room guardian page. */
class PartyGuardianApi(context: Context) {

    interface Service {
        @GET("party/guardian/permission")
        fun getPermission(): Observable<RxJSONResult<Boolean>>
    }

    /**
     * The service is built once per PartyGuardianApi instance, from the context given to the
     * constructor.
     */
    private val service = NetworkFactory.ServiceFactory(context).create(Service::class.java)

    /**
     * Both a null and a false data value become false.
     */
    fun checkPermission(): Observable<Boolean> =
        service.getPermission()
            .map { it.data == true }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
