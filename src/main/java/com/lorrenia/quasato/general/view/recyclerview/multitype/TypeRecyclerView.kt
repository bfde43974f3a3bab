package com.lorrenia.quasato.general.view.recyclerview.multitype

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that asks its [LoadingListener] for the next page when the user scrolls to within
 * setLoadMoreBesideNum rows of the end, and for the first page on [refresh]. A request is asked once
 * until loadMoreComplete/refreshComplete tells it is done.
 */
class TypeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    interface LoadingListener {
        fun onRefresh()

        fun onLoadMore()
    }

    private var listener: LoadingListener? = null
    private var besideNum = 1
    private var pullRefreshEnabled = true
    private var loadingMore = false
    private var refreshing = false

    /** Whether the list is waiting for its first page (the loading state shows). */
    var isNeedLoading = false
        private set

    fun setLoadMoreBesideNum(num: Int) {
        besideNum = num
    }

    fun setLoadingListener(listener: LoadingListener?) {
        this.listener = listener
    }

    fun setIsNeedLoading(needLoading: Boolean) {
        isNeedLoading = needLoading
    }

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    /** Asks for the first page, when pull-to-refresh is on and none is being loaded. */
    fun refresh() {
        if (!pullRefreshEnabled || refreshing) return
        val listener = listener ?: return
        refreshing = true
        listener.onRefresh()
    }

    fun refreshComplete() {
        refreshing = false
    }

    fun loadMoreComplete() {
        loadingMore = false
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val manager = layoutManager as? LinearLayoutManager ?: return
        val count = adapter?.itemCount ?: 0
        if (dy <= 0 || loadingMore || refreshing || count == 0) return
        if (manager.findLastVisibleItemPosition() >= count - besideNum) {
            val listener = listener ?: return
            loadingMore = true
            listener.onLoadMore()
        }
    }
}
