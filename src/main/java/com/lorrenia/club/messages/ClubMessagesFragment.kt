/*
 * Shows the club message list as the view half of an MVP pair. onViewCreated sets up the
 * RecyclerView and pull-to-refresh, then asks the presenter for the first load; results come back
 * through showMessages and the loading, error and content callbacks. Paging runs through
 * loadMoreIfNeeded on downward scroll, after each showMessages and 300 ms after showContent. A
 * failed page replaces the trailing load-more placeholder with a footer carrying the error text.
 */
package com.lorrenia.club.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.smilehacker.lego.util.NoAlphaDefaultItemAnimator
import com.lorrenia.club.messages.adapter.MessageAdapter
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.LoadMoreFooterComponent
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.view.FastSpeedLayoutManager
import com.lorrenia.quasato.view.adapter.ComponentAdapter
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class ClubMessagesFragment : MvpFragment<ClubMessagesPresenter, ClubMessageView>(), ClubMessageView {

    /**
     * The layout manager, footer model and adapter are each built once on first access and then
     * reused for the fragment's lifetime.
     */
    private val layoutManagerLazy = lazy { createLayoutManager() }
    private val loadMoreFooterLazy = lazy { LoadMoreFooterComponent.Model(ResourceUtils.getString(R.string.load_more)) }
    private val adapterLazy = lazy { createAdapter() }

    private val layoutManager by layoutManagerLazy
    private val loadMoreFooter by loadMoreFooterLazy
    private val mAdapter by adapterLazy

    private val mSwipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)
    val mContentContainer: ContentContainer by bindView(R.id.messages_container)
    val mRecyclerView: RecyclerView by bindView(R.id.messages_recycler)

    override fun createPresenter(): ClubMessagePresenter {
        return ClubMessagePresenter()
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return FastSpeedLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    private fun createAdapter(): ComponentAdapter {
        return MessageAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_club_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupExtras()
        requestInitialData()
    }

    /**
     * request first data when page is ready
     */
    private fun requestInitialData() {
        // The initial load passes true, while pull-to-refresh and error retries pass false.
        presenter().refresh(true)
    }

    /**
     * customise recycler view
     */
    private fun setupRecyclerView() {
        // Moves the refresh spinner's start point up by 10 pixels and keeps the default end point.
        mSwipeRefreshLayout.setProgressViewOffset(false, mSwipeRefreshLayout.progressViewStartOffset - 10, mSwipeRefreshLayout.progressViewEndOffset)
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
        mSwipeRefreshLayout.setOnRefreshListener { presenter().refresh(false) }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.itemAnimator = NoAlphaDefaultItemAnimator()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling, with a positive dy, can trigger paging; upward scrolls
                // and zero-distance callbacks are ignored.
                if (dy <= 0)
                    return
                loadMoreIfNeeded()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
    }

    private fun setupExtras() {
    }

    override fun showMessages(models: List<Any>, refresh: Boolean) {
        // An empty result also clears the list, so old rows do not linger behind the empty view.
        if (models.isEmpty()) {
            showEmptyView()
            mAdapter.commitData(mutableListOf<Any>())
        } else {
            mContentContainer.showContent()
            // A refresh goes through commitData; otherwise the list is replaced and fully redrawn
            // with notifyDataSetChanged.
            if (refresh) {
                mAdapter.commitData(models)
            } else {
                mAdapter.replaceData(models)
                mAdapter.notifyDataSetChanged()
            }
            // Checked at once, because a short page can show the load-more placeholder without any
            // scrolling; the delayed visible-item check waits 300 ms for the new rows to lay out.
            loadMoreIfNeeded()
            mRecyclerView.postDelayed({
                com.lorrenia.common.view.recyclerview.helper.RecyclerViewHelper.checkVisibleItems(mRecyclerView)
            }, 300)
        }
    }

    open fun showEmptyView() {
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        mContentContainer.showEmpty()
    }

    /**
     *  fetch more messages if last visible position arrives to the bottom
     */
    private fun loadMoreIfNeeded() {
        if (canLoadMore()) {
            presenter().loadMore()
        }
    }

    /**
     * whether reach-bottom load more should be called
     */
    open fun canLoadMore(): Boolean {
        val lastPosition = findLastVisiblePosition()
        if (lastPosition < 0)
            return false
        // Example: with 20 items, a last visible position of 16 is below 17 and returns false,
        // while 17 or more passes. A position of -1 means nothing is laid out.
        if (lastPosition < mAdapter.data.size - 3)
            return false
        // Paging continues only while the final item is the load-more placeholder; any other final
        // item stops further requests.
        return mAdapter.data?.getOrNull(mAdapter.data.lastIndex) is LoadMoreComponent.LoadMoreItem
    }

    protected fun findLastVisiblePosition(): Int {
        val lm = mRecyclerView.layoutManager
        // Staggered grids report one last position per span, so the largest is taken. Any other
        // layout manager type yields -1, which disables paging.
        return when (lm) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).max() ?: -1
            else -> -1
        }
    }

    override fun showLoading() {
        mContentContainer.showLoading(500)
    }

    override fun hideLoading() {
        mSwipeRefreshLayout.isRefreshing = false
        mRecyclerView.alpha = 1f
    }

    override fun showError(errorMessage: String, warningConnectMessage: String?, setupNetworkLayout: Boolean?) {
        // The warning text is set only when supplied; tapping the warning retries with
        // refresh(false).
        warningConnectMessage?.let {
            mContentContainer.setWarningConnectMessage(it)
        }
        mContentContainer.setWarningClickListener { presenter().refresh(false) }
        mContentContainer.showError(errorMessage)
    }

    override fun showNetWorkError(errorMessage: String, warningConnectMessage: String?, setupNetworkLayout: Boolean?) {
        mContentContainer.setWarningClickListener { presenter().refresh(false) }
        mContentContainer.showNetworkError(errorMessage)
    }

    override fun showMessage(loadMoreErrorMsg: String) {
        val lastIndex = mAdapter.data.lastIndex
        // Only a trailing placeholder is swapped. For example, with 21 rows, index 20 is removed
        // and the shared footer, its message overwritten, goes back at 20, so the count is
        // unchanged and notifyItemChanged suffices. Otherwise nothing happens.
        if (mAdapter.data.getOrNull(lastIndex) is LoadMoreComponent.LoadMoreItem) {
            mAdapter.data.removeAt(lastIndex)
            loadMoreFooter.message = loadMoreErrorMsg
            mAdapter.data.add(loadMoreFooter)
            mAdapter.notifyItemChanged(lastIndex)
        }
    }

    override fun showContent() {
        // Waits 300 ms before checking for more pages; the subscription is registered through
        // addDisposable.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe {
                    loadMoreIfNeeded()
                }
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
