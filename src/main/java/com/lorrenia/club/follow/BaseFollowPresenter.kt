/*
 * Declares the presenter contract for follow lists shown in a ClubFollowView: refreshing, paging,
 * republishing items to the view and exposing the backing list.
 */
package com.lorrenia.club.follow

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class BaseFollowPresenter : MvpPresenter<ClubFollowView>() {
    abstract fun refresh(force: Boolean)
    abstract fun notifyModelChanged(animated: Boolean = true)
    abstract fun loadMore()
    abstract fun getItems(): ArrayList<Any>
    override fun getViewClass(): Class<*> {
        return ClubFollowView::class.java
    }
}
