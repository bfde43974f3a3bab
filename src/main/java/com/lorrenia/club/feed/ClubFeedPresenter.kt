package com.lorrenia.club.feed

import com.lorrenia.framework.base.mvp.MvpPresenter

/**
 * loadFeed fetches the first page, loadMore the next one by cursor, refresh the unread count.
 */
abstract class ClubFeedPresenter : MvpPresenter<ClubFeedView>() {
    abstract fun loadFeed()
    abstract fun refresh()
    abstract fun loadMore()
    abstract fun setDataChanged(changed: Boolean)

    override fun getViewClass(): Class<*> {
        return ClubFeedView::class.java
    }
}
