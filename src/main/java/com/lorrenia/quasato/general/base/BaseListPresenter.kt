/*
 * Pages rows from a ListDataSource into one growing list and resends all of it to the view after
 * each page. A manual load increments a generation counter, passes a null cursor and clears the
 * list on success. A non-manual load passes the cursor the previous page returned and appends to
 * the list. Responses from an older generation are dropped, so a refresh started during a
 * load-more wins.
 */
package com.lorrenia.quasato.general.base

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers

/**
 * Pages a list from a ListDataSource: loadData(true, params...) starts over, loadData(false) or
 * loadMore() fetches the page the last callback names. mapper turns the rows into list items;
 * emptyItem, when given, is shown in place of the empty view.
 */
abstract class BaseListPresenter<T, V : BaseListView>(
        private val dataSource: ListDataSource<T>,
        private val mapper: (List<T>) -> List<Any>,
        private val emptyItem: Any?) : MvpPresenter<V>() {

    private val items = ArrayList<Any>()
    private var callback: String? = null
    private var loadingMore = false
    private var generation = 0

    fun loadData(manual: Boolean, vararg params: Any?) {
        // A load-more is skipped while another is pending or when the last page returned no
        // cursor. A manual load always runs.
        if (!manual && (loadingMore || callback.isNullOrEmpty())) return
        if (manual) {
            generation++
            view?.showLoading()
        } else {
            loadingMore = true
        }
        val requestGeneration = generation
        val observer = object : ApiCallback<PagedResult<T>>() {
            override fun onSuccess(data: PagedResult<T>) {
                if (requestGeneration != generation) return
                if (manual) items.clear()
                // A null or empty callback marks the last page, which makes hasMore false and
                // blocks further load-more.
                callback = data.callback
                items.addAll(mapper(data.list ?: emptyList()))
                when {
                    // A copy is sent so the view never holds the presenter's mutable list.
                    items.isNotEmpty() -> view?.showItems(ArrayList(items), hasMore())
                    // With no rows and an emptyItem, that single item is shown with hasMore false
                    // in place of the empty view.
                    emptyItem != null -> view?.showItems(listOf(emptyItem), false)
                    else -> view?.showEmpty()
                }
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showError(message)
            }

            override fun onNetError() {
                view?.showNetworkError()
            }

            override fun onFinish() {
                // Only non-manual loads set loadingMore, so only they clear it here.
                if (!manual) loadingMore = false
                view?.hideLoading()
            }
        }
        // A manual load sends a null cursor to start from the first page. The caller's params are
        // passed through unchanged.
        dataSource.fetchUsers(manual, if (manual) null else callback, *params)
                .compose(AsyncSchedulers.applySchedulers<PagedResult<T>>())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    fun loadMore() {
        loadData(false)
    }

    fun hasMore(): Boolean = !callback.isNullOrEmpty()
}
