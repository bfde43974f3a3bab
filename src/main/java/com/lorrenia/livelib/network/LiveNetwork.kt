/*
 * Forwards profile requests to a Retrofit service that is built on the first call and reused after
 * that.
 */
package com.lorrenia.livelib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.general.bean.UserProfileBean
import io.reactivex.Observable

/** The live room's API calls. */
object LiveNetwork {
    private val service by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(LiveApiService::class.java)
    }

    /**
     * Returns the request without subscribing; nothing is sent until the caller subscribes.
     */
    @JvmStatic
    fun getUserProfile(userId: String): Observable<UserProfileBean> = service.getUserProfile(userId)
}
