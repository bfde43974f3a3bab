/*
 * Keeps a paged list of follow entries for one user and pushes it to a ClubFollowView. refresh
 * fetches the first page, replaces itemList and stores the returned cursor; loadMore sends that
 * cursor, appends the next page and stores the new cursor. Both paths map the reply into an
 * (items, cursor) pair, and every change reaches the view through notifyModelChanged, which adds a
 * footer row. The refreshing and loadingMore flags drop overlapping calls, and a refresh cancels a
 * pending load-more.
 */
package com.lorrenia.club.follow

import android.annotation.SuppressLint
import com.lorrenia.common.component.LoadMoreComponent.LoadMoreItem
import com.lorrenia.common.component.NoMoreDataComponent.NoMoreDataItem
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.collection.CollectionUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import io.reactivex.disposables.Disposable

/**
 * followingOnly picks the following endpoints over the user follow-list endpoints for both pages;
 * uid is sent only with the first page.
 */
open class ClubFollowPresenter(private val uid: String, private val followingOnly: Boolean) : BaseFollowPresenter() {

    private var refreshing: Boolean = false
    private var loadingMore: Boolean = false

    /**
     * Holds only the load-more subscription, so refresh can cancel it.
     */
    private var loadDisposable: Disposable? = null

    // Paging cursor returned by the server; empty or null means there is no next page
    private var cursor: String? = ""
    protected val itemList by lazy {
        ArrayList<Any>()
    }

    protected val loadMoreItem by lazy {
        LoadMoreItem(ResourceUtils.getString(com.lorrenia.live.R.string.load_more))
    }

    protected val noMoreDataItem by lazy {
        NoMoreDataItem(ResourceUtils.getString(com.lorrenia.live.R.string.no_more_data))
    }

    @SuppressLint("CheckResult")
    override fun refresh(force: Boolean) {

        // A second refresh while one runs is ignored; onFinish clears the flag.
        if (refreshing) return
        refreshing = true
        // With the cursor cleared, hasMore is false and a loadMore during the refresh stops at its
        // empty-cursor check.
        this.cursor = null

        // Keeps a pending next page from being appended to a list this refresh will replace.
        if (loadDisposable?.isDisposed == false) {
            loadDisposable?.dispose()
        }

        // Reset here because the cancelled load-more's callback is not relied on to clear it.
        loadingMore = false

        // The full-screen loader appears only on an empty list; otherwise old items stay visible.
        if (!isListNotEmpty()) {
            getMvpView()?.showLoading()
        }

        val observer = object : ApiCallback<Pair<List<Any>?, String?>>() {
            override fun onSuccess(responseModel: Pair<List<Any>?, String?>) {
                val list = responseModel.first
                setCursor(responseModel.second)
                // Only an empty reply on an empty list takes this branch; an empty reply while
                // items are shown goes to the else branch and clears them.
                if (CollectionUtils.isEmpty(list) && !isListNotEmpty()) {
                    // 无社区信息
                    notifyModelChanged()
                    onRefreshFinish(true, "success")
                } else {
                    itemList.clear()
                    addItems(list)
                    notifyModelChanged(false)
                    getMvpView()?.showContent()
                    onRefreshFinish(true, "success")
                }
            }

            override fun onFinish() {
                getMvpView()?.hideLoading()
                refreshing = false
            }

            override fun onApiError(code: Int, message: String) {
                // With items already shown, only the toast appears; onRefreshFinish gets code and
                // message joined, e.g. "500:busy".
                if (!isListNotEmpty()) {
                    getMvpView()?.showError(ResourceUtils.getString(R.string.trend_no_content_tips), ResourceUtils.getString(R.string.reload))
                }
                ToastUtils.show(ResourceUtils.getString(com.lorrenia.live.R.string.tip_unknown_error))
                onRefreshFinish(false, "$code:$message", code)
            }

            override fun onNetError() {
                if (!isListNotEmpty()) {
                    getMvpView()?.showNetWorkError(ResourceUtils.getString(com.lorrenia.live.R.string.network_error), ResourceUtils.getString(R.string.reload))
                }
                onRefreshFinish(false, "onNetError")
            }
        }

        val api = if (followingOnly) QuasaToApplication.getApplicationComponent().getHttpClient().getFollowingList(uid) else QuasaToApplication.getApplicationComponent().getHttpClient().getUserFollowList(uid)

        api.map(ClubFollowResponseMapper())
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(observer)
        addDispose(observer.getDisposable())
    }

    /**
     * Subclass hook run after every refresh outcome; empty here.
     */
    open fun onRefreshFinish(success: Boolean, message: String?, code: Int? = null) {
    }

    /**
     * Builds a copy so the footer never enters itemList: a non-blank cursor adds loadMoreItem,
     * else a non-empty list adds noMoreDataItem, else no footer; e.g. 3 items with cursor "abc"
     * send 4 rows.
     */
    override fun notifyModelChanged(animated: Boolean) {
        val objects = ArrayList<Any>()
        objects.addAll(itemList)
        if (hasMore()) {
            objects.add(loadMoreItem)
        } else if (isListNotEmpty()) {
            objects.add(noMoreDataItem)
        }
        getMvpView()?.showItems(objects, animated)
    }

    private fun addItems(list: List<Any>?) {
        list?.let {
            itemList.addAll(list)
        }
    }

    private fun isListNotEmpty() = itemList.isNotEmpty()

    @SuppressLint("CheckResult")
    override fun loadMore() {
        if (loadingMore) return
        this.loadingMore = true

        // No next page, so the flag is reset here since no callback will run.
        if (getCursor().isNullOrEmpty()) {
            loadingMore = false
            getMvpView()?.showMessage(ResourceUtils.getString(com.lorrenia.live.R.string.no_more_data))
            return
        }

        val observer = object : ApiCallback<Pair<List<Any>?, String?>>() {
            override fun onSuccess(data: Pair<List<Any>?, String?>) {
                val list = data.first
                setCursor(data.second)
                addItems(list)
                notifyModelChanged()

                getMvpView()?.showContent()
            }

            override fun onFinish() {
                loadingMore = false
            }

            override fun onApiError(code: Int, message: String) {
                getMvpView()?.showMessage(ResourceUtils.getString(com.lorrenia.live.R.string.tip_unknown_error))
            }

            override fun onNetError() {
                getMvpView()?.showMessage(ResourceUtils.getString(com.lorrenia.live.R.string.network_error))
            }
        }

        val api = if (followingOnly) QuasaToApplication.getApplicationComponent().getHttpClient().getFollowingListMore(getCursor()) else QuasaToApplication.getApplicationComponent().getHttpClient().getUserFollowListMore(getCursor())

        api.map(ClubFollowResponseMapper())
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(observer)
        addDispose(observer.getDisposable())
        // Kept so the next refresh can cancel this request.
        loadDisposable = observer.getDisposable()
    }

    /**
     * Returns the live list without the footer, so edits reach the view only after
     * notifyModelChanged.
     */
    override fun getItems(): ArrayList<Any> {
        return itemList
    }

    protected fun setCursor(cursor: String?) {
        this.cursor = cursor
    }

    /**
     * Open so subclasses can change the cursor loadMore checks and sends; hasMore reads the field
     * directly.
     */
    protected open fun getCursor(): String? {
        return cursor
    }

    /**
     * Trims first, so a cursor of only spaces counts as no next page here.
     */
    open fun hasMore(): Boolean {
        return cursor?.trim()?.isNotEmpty() == true
    }

}
