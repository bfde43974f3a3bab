/*
 * The screen states a paged list can show: rows with a more-pages flag, nothing, an error message,
 * no network, or loading.
 */
package com.lorrenia.quasato.general.base

import com.lorrenia.framework.base.mvp.BaseDetailCallback

/**
 * A list screen driven by BaseListPresenter.
 */
interface BaseListView : BaseDetailCallback {
    fun showItems(items: List<Any>, hasMore: Boolean)
    fun showEmpty()
    fun showError(message: String?)
    fun showNetworkError()
    fun showLoading()
}
