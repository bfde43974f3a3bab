package com.lorrenia.quasato.general.contract

import com.lorrenia.framework.base.BasePresenter

/** A paged list page of a tabbed screen: its presenter loads pages, its view shows them. */
interface SubpageContract {

    interface Presenter : BasePresenter {
        /** Loads the first page anew. */
        fun refresh()

        /** Loads the page after the last one shown. */
        fun loadMore()
    }

    interface View {
        fun getPresenter(): BasePresenter

        fun setPresenter(presenter: Any)

        /** The page name the list's analytics and launches carry. */
        fun getSourcePage(): String

        fun getTabKey(): String

        fun getTabName(): String?

        /** The whole list so far (all pages). */
        fun showData(datas: List<Any>)

        fun showContent()

        fun onListChanged(datas: List<Any>?)

        fun stopLoadMore(hasMore: Boolean)

        fun onLoadComplete()

        /** The list could not be reached (no network). */
        fun showLoadError()

        fun showError(errMsg: String)
    }
}
