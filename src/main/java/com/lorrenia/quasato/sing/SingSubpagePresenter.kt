package com.lorrenia.quasato.sing

import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.general.contract.SubpageContract
import com.lorrenia.quasato.general.network.HttpClient
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerHelper
import com.lorrenia.quasato.sing.bean.SingListBean
import com.lorrenia.quasato.sing.bean.TabBean
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

/**
 * Loads a sing tab's list page by page (GET sing/list?tab=&page=): its songs, or for "collab" the
 * recordings to join, with the ad manager's ads among them, and hands the whole list so far to the
 * view. A failure with rows already shown keeps them; with none it shows the error state.
 */
class SingSubpagePresenter(private val view: SubpageContract.View, private val adManager: NativeAdManager) :
    SubpageContract.Presenter {

    private var tab: TabBean? = null
    private val rows = ArrayList<Any>()
    private var nextPage = 0
    private var hasMore = false
    private var loading = false
    private var loaded = false
    private val disposables = CompositeDisposable()

    fun getTab(): TabBean? = tab

    /** A new tab empties the list; the next refresh loads it. */
    fun setTab(tab: TabBean?) {
        if (this.tab?.key != tab?.key) {
            disposables.clear()
            loading = false
            loaded = false
            rows.clear()
        }
        this.tab = tab
    }

    override fun refresh() {
        disposables.clear()
        load(0)
    }

    override fun loadMore() {
        if (loading || !hasMore) {
            view.stopLoadMore(hasMore)
            return
        }
        load(nextPage)
    }

    /** The first load of a tab that has none yet. */
    fun onPageResume() {
        if (!loaded && !loading) refresh()
    }

    /** Pauses the preview this page started. */
    fun onPageHidden() {
        if (PlayerHelper.getCurrentItem()?.page == view.getSourcePage()) PlayerController.get().pause()
    }

    private fun load(page: Int) {
        val key = tab?.key ?: return
        loading = true
        disposables.add(HttpClient.api.getSingList(key, page)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({ onPage(page, it) }, { onError(page, it) }))
    }

    private fun onPage(page: Int, bean: SingListBean) {
        loading = false
        loaded = true
        if (page == 0) rows.clear()
        val added = ArrayList<Any>()
        bean.songs?.let { added.addAll(it) }
        bean.recordings?.let { added.addAll(it) }
        adManager.insertAds(added)
        rows.addAll(added)
        hasMore = bean.hasMore
        nextPage = page + 1
        view.showData(ArrayList(rows))
        if (page == 0) view.onLoadComplete() else view.stopLoadMore(hasMore)
    }

    private fun onError(page: Int, error: Throwable) {
        loading = false
        if (page == 0) view.onLoadComplete() else view.stopLoadMore(hasMore)
        if (error is IOException) view.showLoadError() else view.showError(error.message.orEmpty())
    }

    override fun detach() {
        disposables.clear()
        loading = false
    }

    fun release() {
        detach()
        adManager.release()
    }
}
