/*
 * List screen on the MVP base. The subclass supplies the layout, the presenter and a LegoAdapter.
 * The presenter pushes state through the BaseListView methods, which switch the ContentContainer
 * between loading, content, empty, warning and no-connection. When load-more is on, a downward
 * scroll that brings the last visible row within three of the end asks the presenter's loadMore
 * for the next page.
 */
package com.lorrenia.quasato.general.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.smilehacker.lego.LegoAdapter

/**
 * A list screen driven by a BaseListPresenter: its layout (getLayoutId) holds a ContentContainer
 * (content_container) around a RecyclerView (recycler_view). Rows come in through showItems; with
 * load-more enabled, scrolling near the end asks the presenter for the next page.
 */
abstract class BaseListFragment : MvpFragment<MvpPresenter<*>, BaseListView>(), BaseListView {

    private lateinit var contentContainer: ContentContainer
    private lateinit var recyclerView: RecyclerView
    /**
     * Built on first access and then kept for the fragment's lifetime, so a recreated view reuses
     * the same adapter.
     */
    private val adapter: LegoAdapter by lazy { createAdapter() }

    abstract override fun createPresenter(): MvpPresenter<*>

    abstract fun createAdapter(): LegoAdapter

    abstract fun getLayoutId(): Int

    open fun isTitleBarEnabled(): Boolean = false

    open fun isRefreshable(): Boolean = true

    open fun isLoadMoreEnabled(): Boolean = true

    fun getContentContainer(): ContentContainer = contentContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two ids come from different R classes, and both views must exist in the layout from
        // getLayoutId.
        contentContainer = view.findViewById(com.lorrenia.quasato.R.id.content_container)
        recyclerView = view.findViewById(com.lorrenia.live.R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // With 20 rows, scrolling down until row 17 is the last visible one triggers
                // loadMore, because 17 >= 20 - 3. dy > 0 ignores upward scrolls. This check runs
                // on every scroll event, so repeats depend on the presenter's own loadingMore
                // guard. A presenter that is not a BaseListPresenter is skipped silently.
                if (dy > 0 && isLoadMoreEnabled() && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) {
                    (getPresenter() as? BaseListPresenter<*, *>)?.loadMore()
                }
            }
        })
    }

    /**
     * hasMore is not used here. The presenter sends all rows loaded so far, and commitData
     * receives that full list each time.
     */
    override fun showItems(items: List<Any>, hasMore: Boolean) {
        contentContainer.showContent()
        adapter.commitData(items)
    }

    override fun showEmpty() {
        // Empties the adapter so rows from an earlier load are gone if content is shown again.
        adapter.commitData(emptyList<Any>())
        contentContainer.showEmpty()
    }

    override fun showError(message: String?) {
        // A null message falls back to the generic unknown-error text.
        contentContainer.showWarning(message ?: ResourceUtils.getString(com.lorrenia.live.R.string.tip_unknown_error))
    }

    override fun showNetworkError() {
        contentContainer.showNoConnection(ResourceUtils.getString(com.lorrenia.live.R.string.network_error))
    }

    override fun showLoading() {
        contentContainer.showLoading()
    }
}
