/*
 * Shows the user's own room, first from a cached copy and then from the server. requestMyRoom
 * reads the cache and shows the cached room only if its creator is the current user. Either way it
 * then calls loadMyRoom for a fresh copy, which is written back to the cache. The myRoom flag set
 * on a cache hit suppresses later errors and keeps the network result from being shown over it.
 */
package com.lorrenia.voicex.home

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.BaseObserver
import com.lorrenia.framework.storage.CacheManager
import com.lorrenia.framework.utils.rx.EmptyObserver
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.MyRoomsBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicex.contract.TransitContract
import io.reactivex.android.schedulers.AndroidSchedulers

class MyRoomPresenter : TransitContract.Presenter() {

    /**
     * True once a cached room owned by the current user has been shown; loadMyRoom then stays
     * silent on errors and does not show the room again.
     */
    private var myRoom: Boolean = false
    private val transitCacheKey = "party_transit"
    /**
     * Set when the cache read delivers a value, so that onFinish does not start a second network
     * load after onSuccess has already started one.
     */
    private var loaded: Boolean = false
    private val myRoomCacheKey = "my_room_cache"

    override fun requestMyRoom() {

        val observer = object : BaseObserver<RoomBean?>() {

            override fun onSuccess(model: RoomBean?) {
                loaded = true
                // A null cache entry, or one created by another user, leaves the view loading
                // until the network answers.
                when (model == null) {
                    false -> if (model!!.creatorId == com.lorrenia.framework.utils.HighlightUtils.toLong(UserManager.userId)) {
                        this@MyRoomPresenter.myRoom = true
                        getView()?.onMyRoomLoaded(model)
                    } else getView()?.showLoading()
                    else -> getView()?.showLoading()
                }

                loadMyRoom()
            }

            override fun onFinish() {
                if (!loaded) {
                    getView()?.showLoading()
                    loadMyRoom()
                }
            }

            override fun onFailure(e: Throwable?) {
            }
        }
        RxUtils
            .readCache<RoomBean>(
                myRoomCacheKey,
                object : TypeToken<RoomBean>() {}.type
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                observer
            )
        this.addDisposable(observer.getDisposable())
    }

    private fun loadMyRoom() {

        val callback = object : ApiCallback<MyRoomsBean>() {
            override fun onFinish() {
            }

            override fun onApiError(id: Int, msg: String?) {
                if (!myRoom) getView()?.onError(msg)
            }

            override fun onNetError() {
                if (!myRoom) getView()?.onError(ResourceUtils.getString(R.string.no_network_tips))
            }

            override fun onSuccess(model: MyRoomsBean?) {
                val list = model?.owners?.rooms
                // A null model, null owners or an empty room list all count as no room; otherwise
                // only the first room in the list is used.
                when (list.isNullOrEmpty()) {
                    true -> getView()?.onMyRoomNotFound()
                    else -> {
                        val item = list!![0]
                        if (!myRoom) getView()?.onMyRoomLoaded(item)

                        // keep the room so it can be shown from cache next time
                        CacheManager.getInstance().put<RoomBean>(
                            myRoomCacheKey,
                            item
                        )
                            .subscribe(EmptyObserver())
                    }
                }
            }
        }

        HttpClient.api.ktvMyRoom.compose(RxUtils.applySchedulers()).subscribe(callback)
        this.addDisposable(callback.getDisposable())
    }
}
