/*
 * Loads the user's rooms in four groups (owner, co_owner, admin and lead_singer), keeps one list
 * and one paging cursor per group, and pushes them to the view. start sends one combined request.
 * refreshRooms reloads either every group or a single group, and loadMoreRooms follows one group's
 * cursor. The combined request's error callbacks record the failure in state; onFinish reads it to
 * pick the view call and then resets it. Every subscription goes into one CompositeDisposable that
 * detach disposes.
 */
package com.lorrenia.ktvlib.rooms

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.contract.MyRoomsContract
import com.lorrenia.quasato.ktv.bean.MyRoomsBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomListBean
import com.lorrenia.quasato.ktv.network.KtvHttpClient
import java.util.ArrayList

/**
 * 自己的所有房间，按分类显示
 */
class MyRoomsPresenter(private val view: MyRoomsContract.View) : MyRoomsContract.Presenter {

    private val tag = javaClass.simpleName
    private val serviceLazy by lazy {
        KtvHttpClient
    }
    /**
     * state holds initialState 0, netErrorState 1 or errorState 2. errorCode keeps the last API
     * error code and is read only when state is errorState.
     */
    private var initialState = 0
    private val netErrorState = 1
    private val errorState = 2
    private var state = initialState
    private var errorCode = -1
    private var started = false
    /**
     * Starts true and is recomputed on each combined success; only the isFromCache branch of the
     * combined onFinish reads it.
     */
    private var hasRooms = true
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * The same four keys appear here, in cursors and in the map built in fetchMyRooms's onSuccess,
     * so a new group must be added in all three places.
     */
    private val roomsByType = mapOf(
        "owner" to ArrayList<RoomBean>(),
        "co_owner" to ArrayList<RoomBean>(),
        "admin" to ArrayList<RoomBean>(),
        "lead_singer" to ArrayList<RoomBean>())
    /**
     * Each group's cursor comes from the response's callback field; a null or empty cursor means
     * no next page, which turns load more off for that group.
     */
    private val cursors = mutableMapOf<String, String?>("owner" to null, "co_owner" to null, "admin" to null, "lead_singer" to null)

    /**
     * Only the first call loads; later reloads go through refreshRooms.
     */
    override fun start() {
        if (!started) {
            started = true
            view.showLoading()
            fetchMyRooms(true)
        }
    }

    /**
     * In RxJava, a CompositeDisposable that has been disposed also disposes anything added to it
     * later, so requests started after detach are cancelled at once.
     */
    override fun detach() {
        disposables.dispose()
    }

    /**
     * A null typeName reloads all groups through the combined request; a group name reloads only
     * that group from its first page.
     */
    override fun refreshRooms(typeName: String?) {
        if (typeName == null) {
            fetchMyRooms(true)
        } else {
            fetchRoomsOfType(true, typeName)
        }
    }

    override fun loadMoreRooms(typeName: String) {
        fetchRoomsOfType(false, typeName)
    }

    private fun fetchMyRooms(refresh: Boolean) {
        val callback = object : ApiCallback<MyRoomsBean>() {
            override fun onSuccess(model: MyRoomsBean) {
                // 是否有创建房间的权限
                view.setCreatable(model.creatable)
                // 是否有房间
                hasRooms = model.admins != null || model.owners != null || model.coOwners != null || model.broads != null
                val map = mapOf(
                    "owner" to model.owners,
                    "co_owner" to model.coOwners,
                    "admin" to model.admins,
                    "lead_singer" to model.broads)
                map.forEach { (key, value) ->
                    if (value != null) {
                        // A present group always takes the new cursor, even when refresh is false.
                        cursors[key] = value.callback
                        if (refresh) {
                            roomsByType[key]?.clear()
                        }
                        roomsByType[key]?.addAll(value.rooms)
                    } else {
                        // A missing group empties its list whether or not this is a refresh, while
                        // its cursor keeps its previous value.
                        roomsByType[key]?.clear()
                    }
                }
                state = initialState
            }

            override fun onFinish() {
                // With isFromCache set, the stored rooms or the no-rooms error are shown.
                // Otherwise the failure recorded by onNetError or onApiError picks the view call,
                // and showError(-100) is used when none was recorded.
                if (isFromCache) {
                    if (!hasRooms) {
                        view.showError(-200)
                    } else {
                        publishRooms()
                        view.showContent()
                    }
                } else {
                    when (state) {
                        errorState -> view.showError(errorCode)
                        netErrorState -> view.showNetworkError()
                        else -> view.showError(-100)
                    }
                }
                LogUtils.i(tag, "onFinish")
                // Reset so that a failure from this request is not read by the next one.
                state = initialState
            }

            override fun onNetError() {
                LogUtils.i(tag, "onNetError")
                state = netErrorState
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils.i(tag, "onApiError $code, $message")
                errorCode = code
                state = errorState
            }
        }
        getService().api()
            .getKtvMyRoom()
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(callback)
        disposables.add(callback.disposable)
    }

    /**
     * A refresh requests the group by name; a load more passes the group's cursor to
     * getKtvMyRoomAffiliated. Failures are only logged, so the view keeps its last content.
     */
    private fun fetchRoomsOfType(refresh: Boolean, typeName: String) {
        val callback = object : ApiCallback<RoomListBean>() {
            override fun onSuccess(model: RoomListBean) {
                cursors[typeName] = model.callback
                if (refresh) {
                    roomsByType[typeName]?.clear()
                }
                model.rooms?.let {
                    // A typeName outside the four keys changes no list because of the safe calls,
                    // but its cursor is still stored in cursors.
                    roomsByType[typeName]?.addAll(it)
                }
                // The view receives the whole map, not just this group's list.
                view.showRooms(typeName, roomsByType)
            }

            override fun onFinish() {
                // Runs after success and after failure alike; after a failure the cursor is
                // unchanged, so load more keeps its previous setting.
                view.setLoadMoreEnabled(typeName, !cursors[typeName].isNullOrEmpty())
                LogUtils.i(tag, "onFinish")
            }

            override fun onNetError() {
                LogUtils.i(tag, "onNetError")
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils.i(tag, "onApiError $code, $message")
            }
        }
        if (refresh) {
            val task = getService().api()
                .getKtvMyRoom(typeName)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribeWith(callback)
            disposables.add(task.disposable)
        } else {
            val cursor = cursors[typeName]
            // Without a cursor there is no next page, so no request is sent and load more is
            // switched off straight away.
            if (cursor.isNullOrEmpty()) {
                view.setLoadMoreEnabled(typeName, false)
            } else {
                val task = getService().api()
                    .getKtvMyRoomAffiliated(cursor!!)
                    .compose(AsyncSchedulers.applySchedulers())
                    .subscribeWith(callback)
                disposables.add(task.disposable)
            }
        }
    }

    /**
     * Calls showRooms once per group, each time with the full map, and sets each group's load-more
     * flag from its cursor.
     */
    private fun publishRooms() {
        for ((type, rooms) in roomsByType) {
            view.showRooms(type, roomsByType)
            view.setLoadMoreEnabled(type, !cursors[type].isNullOrEmpty())
        }
    }

    private fun getService(): KtvHttpClient {
        return serviceLazy
    }
}
