/*
 * Fills one room list in a mode chosen by roomType. With -1 it shows the user's room history,
 * paged by a server cursor; with 6 it shows the lobby, paged by page number; with any other value
 * fetch sends nothing. start reads the history cache through loadHistory and then requests fresh
 * data, and refresh and loadMore repeat the request for the mode. Every loader writes the shared
 * roomList. Error callbacks set state, which onFinish reads to choose between a network error and
 * a general error before resetting it. Subscriptions go into one CompositeDisposable that detach
 * disposes.
 */
package com.lorrenia.ktvlib.rooms

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.common.CollectionUtils
import com.lorrenia.framework.utils.common.StringUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.contract.RoomListContract
import com.lorrenia.ktvlib.mapper.LobbyRoomMapper
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomListBean
import com.lorrenia.quasato.ktv.network.KtvHttpClient
import com.lorrenia.quasato.user.UserManager
import java.util.ArrayList

/**
 * roomType selects the loader in fetch; only -1 and 6 are handled.
 */
class RoomListPresenter(private val view: RoomListContract.View, private val roomType: Int) : RoomListContract.Presenter {

    private val tag = javaClass.simpleName
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Taken from the callback field of each history response; a null or empty value disables load
     * more and blocks further history pages.
     */
    private var cursor: String? = null
    /**
     * Lobby page to request next; loadHistory and the lobby onFinish both move it forward through
     * setPage.
     */
    private var page = 1
    /**
     * Set by onNetError (netErrorState) or onApiError (errorState), then read and reset in
     * onFinish. netErrorState marks a network failure, not an empty list.
     */
    private val netErrorState = 1
    private val errorState = 2
    /**
     * State 0, meaning no failure; onFinish restores it after every request.
     */
    private var finishState = 0
    private var state = finishState
    private var started = false
    /**
     * Holds the items added by all three loaders, which share this one list.
     */
    private val roomList = ArrayList<Any>()

    protected fun setPage(page: Int) {
        this.page = page
    }

    protected fun getPage(): Int {
        return this.page
    }

    protected fun setState(state: Int) {
        this.state = state
    }

    protected fun getState(): Int {
        return this.state
    }

    /**
     * Only the first call loads. loadHistory and fetch(true) both start here and both write
     * roomList.
     */
    override fun start() {
        if (!this.started) {
            this.started = true
            this.view.showLoading()
            loadHistory()
            fetch(true)
        }
    }

    override fun detach() {
        this.disposables.dispose()
    }

    override fun refresh() {
        fetch(true)
    }

    override fun loadMore() {
        fetch(false)
    }

    /**
     * A when statement with no else branch, so other roomType values send no request.
     */
    private fun fetch(refresh: Boolean) {
        when (this.roomType) {
            -1 -> fetchRooms(refresh)
            6 -> fetchLobby(refresh)
        }
    }

    /**
     * Only for history mode. It reads the cache key ktv_history_<userId> that fetchRooms writes on
     * refresh; errors are ignored.
     */
    private fun loadHistory() {
        if (this.roomType != -1) {
            return
        }
        val observer = object : ApiCallback<RoomListBean>() {
            override fun onSuccess(model: RoomListBean) {
                roomList.clear()
                model.rooms?.let {
                    roomList.addAll(it)
                }
            }

            override fun onFinish() {
                this@RoomListPresenter.view.setLoadMoreEnabled(!CollectionUtils.isEmpty(roomList))
                // Cached rooms are shown and page moves to 2; otherwise the view is left for
                // fetchRooms to update.
                if (isFromCache && roomList.isNotEmpty()) {
                    setPage(2)
                    this@RoomListPresenter.view.showRooms(roomList)
                }
            }

            override fun onNetError() {
            }

            override fun onApiError(code: Int, message: String?) {
            }
        }
        // HistoryRoomListTypeToken and RoomListTypeToken are both TypeToken<RoomListBean>, so the
        // cache is read with the type it was written with.
        AsyncSchedulers.cacheFirst<RoomListBean>("ktv_history_${UserManager.getUserId()}", HistoryRoomListTypeToken().type)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(observer)
        this.disposables.add(observer.disposable)
    }

    private fun fetchRooms(refresh: Boolean) {
        val observer = object : ApiCallback<RoomListBean>() {
            // Refresh replaces the list and load more appends to it. Each success stores the new
            // cursor, even a null one.
            override fun onSuccess(model: RoomListBean) {
                if (refresh) {
                    roomList.clear()
                }
                model.let {
                    it.rooms?.let { rooms ->
                        roomList.addAll(rooms)
                    }
                    this@RoomListPresenter.cursor = it.callback
                }
            }

            // Load more is enabled only while a cursor exists, and this check runs after every
            // outcome.
            override fun onFinish() {
                this@RoomListPresenter.view.setLoadMoreEnabled(!cursor.isNullOrEmpty())
                if (isFromCache) {
                    if (roomList.isEmpty()) {
                        this@RoomListPresenter.view.showEmpty()
                    } else {
                        this@RoomListPresenter.view.showRooms(roomList)
                    }
                } else {
                    // Both errorState and any other non-network state end in showError.
                    if (state == netErrorState) {
                        this@RoomListPresenter.view.showNetworkError()
                    } else {
                        this@RoomListPresenter.view.showError()
                    }
                }
                LogUtils.i(tag, "onFinish")
                setState(finishState)
            }

            override fun onNetError() {
                LogUtils.e(tag, "onNetError")
                setState(netErrorState)
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils.e(tag, "onApiError $code, $message")
                setState(errorState)
            }
        }
        if (refresh) {
            KtvHttpClient
                .api()
                .getKtvRoomHistory(StringUtils.nullToEmpty(UserManager.getUserId()).toLongOrNull() ?: 0L)
                .compose(AsyncSchedulers.applySchedulers())
                .compose(AsyncSchedulers
                    .cacheRefresh<RoomListBean>("ktv_history_${UserManager.getUserId()}", RoomListTypeToken().type))
                .subscribe(observer)
            this.disposables.add(observer.disposable)
        } else {
            // With no cursor nothing is sent, so no callback runs and the view is not updated.
            if (!cursor.isNullOrEmpty()) {
                KtvHttpClient
                    .api()
                    .getKtvRoomHistory(cursor!!)
                    .compose(AsyncSchedulers.applySchedulers())
                    .subscribe(observer)
                this.disposables.add(observer.disposable)
            }
        }
    }

    /**
     * Lobby pages are requested by number. Only a refresh writes the ktv_online_sing_<userId>
     * cache, and it does so before map(LobbyRoomMapper), so the cache holds the List<LobbyBean>
     * form and not the mapped rooms.
     */
    private fun fetchLobby(refresh: Boolean) {
        val observer = object : ApiCallback<List<RoomBean>>() {
            override fun onSuccess(model: List<RoomBean>) {
                if (refresh) {
                    roomList.clear()
                }
                roomList.addAll(model)
            }

            override fun onFinish() {
                // Load more depends only on whether roomList holds anything, not on the size of
                // the last page.
                this@RoomListPresenter.view.setLoadMoreEnabled(!CollectionUtils.isEmpty(roomList))
                if (isFromCache) {
                    if (roomList.isEmpty()) {
                        this@RoomListPresenter.view.showEmpty()
                    } else {
                        // Example: a refresh loads page 1 and sets page to 2; the next loadMore
                        // requests page 2 and then sets page to 3. page does not move when the
                        // list is empty or the request fails.
                        this@RoomListPresenter.setPage(if (refresh) 2 else (getPage() + 1))
                        this@RoomListPresenter.view.showRooms(roomList)
                    }
                } else {
                    if (state == netErrorState) {
                        this@RoomListPresenter.view.showNetworkError()
                    } else {
                        this@RoomListPresenter.view.showError()
                    }
                }
                LogUtils.i(tag, "onFinish")
                setState(finishState)
            }

            override fun onNetError() {
                LogUtils.e(tag, "onNetError")
                setState(netErrorState)
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils.e(tag, "onApiError $code, $message")
                setState(errorState)
            }
        }
        page = if (refresh) {
            1
        } else {
            page
        }
        KtvHttpClient
            .api()
            .getKtvLobby(page, 6)
            .compose(AsyncSchedulers.applySchedulers()).let {
                if (refresh) {
                    it.compose(AsyncSchedulers.cacheRefresh("ktv_online_sing_${UserManager.getUserId()}", LobbyListTypeToken().type))
                } else {
                    it
                }
            }
            .map(LobbyRoomMapper)
            .subscribe(observer)
        this.disposables.add(observer.disposable)
    }
}
