package com.lorrenia.club.feed

import com.lorrenia.club.bean.ClubSystemUnreadModel
import com.lorrenia.club.feed.mapper.FeedResponseMapper
import com.lorrenia.common.component.LoadMoreComponent.LoadMoreItem
import com.lorrenia.common.component.NoMoreDataComponent.NoMoreDataItem
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.live.R as LiveR

/**
 * Pages the club feed with the server's cursor ("callback"), in the way ClubFollowPresenter pages
 * the follow lists.
 */
class ClubFeedPresenterImpl : ClubFeedPresenter() {

    private var loading = false
    private var loadingMore = false
    private var cursor: String? = null
    private var dataChanged = false
    private val items = ArrayList<Any>()

    private val loadMoreItem by lazy { LoadMoreItem(ResourceUtils.getString(LiveR.string.load_more)) }
    private val noMoreDataItem by lazy { NoMoreDataItem(ResourceUtils.getString(LiveR.string.no_more_data)) }

    private val httpClient get() = QuasaToApplication.getApplicationComponent().httpClient

    override fun loadFeed() {
        if (loading) return
        loading = true
        loadingMore = false
        if (items.isEmpty()) {
            view?.showLoading()
        }
        val observer = object : ApiCallback<Any>() {
            override fun onSuccess(data: Any) {
                @Suppress("UNCHECKED_CAST")
                val page = data as Pair<List<Any>, String?>
                cursor = page.second
                items.clear()
                items.addAll(page.first)
                showItems(true)
            }

            override fun onFinish() {
                view?.hideLoading()
                loading = false
            }

            override fun onApiError(code: Int, message: String?) {
                if (items.isEmpty()) {
                    view?.showError(ResourceUtils.getString(R.string.trend_no_content_tips), ResourceUtils.getString(R.string.reload), true)
                }
            }

            override fun onNetError() {
                if (items.isEmpty()) {
                    view?.showNetWorkError(ResourceUtils.getString(LiveR.string.network_error), ResourceUtils.getString(R.string.reload), true)
                }
            }
        }
        httpClient.getClubFeed()
                .map(FeedResponseMapper())
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    override fun loadMore() {
        if (loadingMore || loading) return
        val next = cursor
        if (next.isNullOrBlank()) {
            view?.showMessage(ResourceUtils.getString(LiveR.string.no_more_data))
            return
        }
        loadingMore = true
        val observer = object : ApiCallback<Any>() {
            override fun onSuccess(data: Any) {
                @Suppress("UNCHECKED_CAST")
                val page = data as Pair<List<Any>, String?>
                cursor = page.second
                // Later pages bring only rooms; an empty announcement row is not repeated.
                items.addAll(page.first.filter { it !is com.lorrenia.club.feed.binder.AnnouncementBinder.AnnouncementModel })
                showItems(false)
            }

            override fun onFinish() {
                loadingMore = false
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showMessage(ResourceUtils.getString(LiveR.string.tip_unknown_error))
            }

            override fun onNetError() {
                view?.showMessage(ResourceUtils.getString(LiveR.string.network_error))
            }
        }
        httpClient.getMoreClubFeed(next)
                .map(FeedResponseMapper())
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    override fun refresh() {
        val observer = object : ApiCallback<ClubSystemUnreadModel>() {
            override fun onSuccess(data: ClubSystemUnreadModel) {
                if (data.unreadSystemNumber >= 0) {
                    view?.showUnreadCount(data.unreadSystemNumber)
                }
            }
        }
        httpClient.getClubSystemUnread()
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * The view removed a row by itself; the next page is then shown in full instead of diffed.
     */
    override fun setDataChanged(changed: Boolean) {
        dataChanged = changed
    }

    private fun showItems(isRefresh: Boolean) {
        val list = ArrayList<Any>(items)
        if (!cursor.isNullOrBlank()) {
            list.add(loadMoreItem)
        } else if (items.isNotEmpty()) {
            list.add(noMoreDataItem)
        }
        view?.showItems(list, isRefresh && !dataChanged)
        dataChanged = false
        view?.scheduleLoadMoreCheck()
    }
}
