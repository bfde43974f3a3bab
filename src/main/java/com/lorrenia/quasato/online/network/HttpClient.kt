/*
 * Wraps the lazily built ApiService with helpers for song lists, recharge checks, party rankings,
 * red packets and VIP upgrade messages. The helpers use two styles. Some return an Observable
 * composed with AsyncSchedulers.transformer(), which the caller then subscribes to. The others
 * take an Observer and pass it to subscribeAsync. That runs the request on the io scheduler and
 * delivers every callback on the Android main thread. Every helper reads the shared api property,
 * so the service is created on the first request and reused afterwards.
 */
package com.lorrenia.quasato.online.network

import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.online.bean.FirstRechargeStatus
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.bean.RechargeParticularCheckRequest
import com.lorrenia.quasato.online.bean.RechargeParticularCheckResponse
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.bean.RpGrabRequest
import com.lorrenia.quasato.online.bean.RpGrabResponseBean
import com.lorrenia.quasato.online.bean.RpResponseBean
import com.lorrenia.quasato.online.bean.RpSendRequest
import com.lorrenia.voicex.user.bean.VipLevelIncreaseBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HttpClient {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads of api still share one
     * service instance.
     */
    private val apiLazy = lazy(ApiProvider)

    /**
     * The observer gets onSubscribe and keeps the disposable, so cancelling the request is the
     * caller's job. Results arrive on the main thread, where UI can be touched safely.
     */
    private fun <T> subscribeAsync(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun getUserSongs(id: String, recordType: Int, media_type: String, start_record_id: String, pageSize: Int): Observable<GetUserSongResponse> {
        // The device id and app version go ahead of the caller's paging arguments, so callers
        // never supply them.
        return api.getSongs(DeviceUtils.getDeviceId(), DeviceUtils.getAppVersion(), id, recordType, media_type, start_record_id, pageSize)
                .compose(AsyncSchedulers.transformer())
    }

    fun checkParticularRecharge(activityId: String): Observable<RechargeParticularCheckResponse> =
            api.checkParticularRechargeStatus(RechargeParticularCheckRequest(activityId))
                    .compose(AsyncSchedulers.transformer())

    fun checkFirstRecharge(): Observable<FirstRechargeStatus> =
            api.checkIsFirstRecharge().compose(AsyncSchedulers.transformer())

    fun getPartyRanking(type: Int, subscriber: Observer<PartyRankingList>) {
        subscribeAsync(api.getPartyRank(type), subscriber)
    }

    fun loadRpEnvelopConfig(activityName: String?, source: Int, subscriber: Observer<RpEnvelopConfigResponse>) {
        // Does nothing; no request is sent.
    }

    fun sendRedPacket2(rpSendRequest: RpSendRequest?, subscriber: Observer<RpResponseBean>) {
        subscribeAsync(api.sendRedPacket(rpSendRequest), subscriber)
    }

    fun grabRedPacket2(rpGrabRequest: RpGrabRequest?, subscriber: Observer<RpGrabResponseBean>) {
        subscribeAsync(api.grabRedPacket(rpGrabRequest), subscriber)
    }

    fun getVipUpgradeMessage(subscriber: Observer<VipLevelIncreaseBean>){
        subscribeAsync(api.vipUpgradeMsg, subscriber)
    }

    fun deleteVipUpgradeMessage(url: String, subscriber: Observer<UploadResponse>) {
        subscribeAsync(api.deleteVipUpgradeMsg(url), subscriber)
    }


    /**
     * The first read of this property creates the service through apiLazy.
     */
    val api: ApiService
        get() = apiLazy.value
}
