/*
 * Keeps the paged list of club messages behind a view. refresh replaces the list with the first
 * page, loadMore appends pages fetched by the server-supplied cursor, and notifyModelChanged
 * rebuilds the displayed rows with a trailing load-more or no-more-data row. The isRefreshing and
 * isLoadingMore flags stop overlapping requests, and refresh disposes any load-more in flight so
 * its page cannot append to the new list. On refresh failure the previous cursor is restored, and
 * error screens appear only when no messages are held.
 */
package com.lorrenia.club.messages

import com.lorrenia.club.bean.ClubMessageBean
import com.lorrenia.club.bean.ClubMessagesRspModel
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
import com.lorrenia.live.R as LiveR

class ClubMessagePresenter : ClubMessagesPresenter() {

    /**
     * Set when a request starts and cleared only in the callback's onFinish, so a repeated call
     * returns at once while a request is pending.
     */
    private var isRefreshing = false
    private var isLoadingMore = false

    /**
     * Holds only the latest load-more subscription, so refresh can dispose it.
     */
    private var disposable: Disposable? = null

    // Cursor for the next page; null or empty when there is none
    protected var cursor: String? = ""
    protected val messages by lazy { ArrayList<ClubMessageBean>() }

    protected val loadMoreItem by lazy { LoadMoreItem(ResourceUtils.getString(LiveR.string.load_more)) }
    protected val noMoreDataItem by lazy { NoMoreDataItem(ResourceUtils.getString(LiveR.string.no_more_data)) }

    override fun refresh(force: Boolean) {
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        val previousCursor = cursor
        // Cleared so hasCursor reports no next page while the refresh runs; previousCursor
        // restores it on failure.
        this.cursor = null
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        isLoadingMore = false

        // The loading state is shown only on an empty list; otherwise the old messages stay
        // visible during the refresh.
        if (!hasCachedMessages()) {
            view?.showLoading()
        }
        val refreshCallback = object : ApiCallback<ClubMessagesRspModel>() {
            override fun onSuccess(data: ClubMessagesRspModel) {
                data.messageList.let { messageList ->
                    cursor = data.callback
                    // If the first page is empty and nothing is cached, the empty list is shown.
                    if (CollectionUtils.isEmpty(messageList) && !hasCachedMessages()) {
                        return notifyModelChanged()
                    }
                    // The first page replaces, rather than extends, the cached list.
                    messages.clear()
                    addMessages(messageList)
                    notifyModelChanged(false)
                    view?.showContent()
                    loadFinished(true, "success")
                }
            }

            override fun onFinish() {
                view?.hideLoading()
                isRefreshing = false
            }

            override fun onApiError(code: Int, message: String) {
                cursor = previousCursor
                // The error screen replaces content only when nothing is cached; the toast below
                // appears either way.
                if (!hasCachedMessages()) {
                    view?.showError(ResourceUtils.getString(R.string.trend_no_content_tips), ResourceUtils.getString(R.string.reload))
                }

                ToastUtils.show(ResourceUtils.getString(LiveR.string.tip_unknown_error))
                loadFinished(false, "$code:$message", code)
            }

            override fun onNetError() {
                cursor = previousCursor
                if (!hasCachedMessages()) {
                    view?.showNetWorkError(ResourceUtils.getString(LiveR.string.network_error), ResourceUtils.getString(R.string.reload))
                }
                loadFinished(false, "onNetError")
            }
        }
        QuasaToApplication.getApplicationComponent().httpClient.getClubMessages().compose(AsyncSchedulers.applySchedulers()).subscribe(refreshCallback)
        addDisposable(refreshCallback.getDisposable())
    }

    override fun loadMore() {
        if (isLoadingMore || isRefreshing) {
            return
        }
        isLoadingMore = true
        // A null or empty cursor means the last page was reached, and the flag is reset here
        // because no callback will run to clear it.
        if (cursor.isNullOrEmpty()) {
            isLoadingMore = false
            view?.showMessage(ResourceUtils.getString(LiveR.string.no_more_data))
            return
        }
        val loadMoreCallback = object : ApiCallback<ClubMessagesRspModel>() {
            override fun onSuccess(data: ClubMessagesRspModel) {
                data.messageList.let { messageList ->
                    cursor = data.callback
                    // Appends after the existing messages; a null list adds nothing, but the
                    // cursor still advances.
                    addMessages(messageList)
                    notifyModelChanged(false)
                    view?.showContent()
                }
            }

            override fun onFinish() {
                isLoadingMore = false
            }

            override fun onApiError(code: Int, message: String) {
                view?.showMessage(ResourceUtils.getString(LiveR.string.tip_unknown_error))
            }

            override fun onNetError() {
                view?.showMessage(ResourceUtils.getString(LiveR.string.network_error))
            }
        }

        QuasaToApplication.getApplicationComponent().httpClient.getMoreClubMessages(cursor).compose(AsyncSchedulers.applySchedulers()).subscribe(loadMoreCallback)
        addDisposable(loadMoreCallback.getDisposable())
        // Kept apart from addDisposable so a later refresh can cancel this request.
        disposable = loadMoreCallback.getDisposable()
    }

    fun hasCursor(): Boolean {
        // A cursor made only of whitespace counts as no next page here.
        return !cursor?.trimStart().isNullOrEmpty()
    }

    override fun notifyModelChanged(isRefresh: Boolean) {
        val datas = ArrayList<Any>()
        datas.addAll(messages)
        // With messages [a, b] and a cursor, the rows are a, b, load-more; without a cursor they
        // are a, b, no-more-data; an empty list with no cursor gets no footer.
        if (hasCursor()) {
            datas.add(loadMoreItem)
        } else if (hasCachedMessages()) {
            datas.add(noMoreDataItem)
        }
        view?.showMessages(datas, isRefresh)
    }

    private fun hasCachedMessages(): Boolean {
        return messages.isNotEmpty()
    }

    private fun addMessages(datas: List<ClubMessageBean>?) {
        datas?.let { messages.addAll(it) }
    }

    // Hook for the outcome of a refresh; does nothing here
    fun loadFinished(success: Boolean, message: String, code: Int? = null) {

    }
}
