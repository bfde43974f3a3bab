package com.lorrenia.club.messages

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class ClubMessagesPresenter : MvpPresenter<ClubMessageView>() {

    override fun getViewClass(): Class<*> {
        return ClubMessageView::class.java
    }

    /**
     * override me to load messages
     */
    abstract fun refresh(isRefresh: Boolean)
    /**
     * override me to fetch more messages
     */
    abstract fun loadMore()

    /**
     * Called with no argument, isRefresh is true.
     */
    abstract fun notifyModelChanged(isRefresh: Boolean = true)
}
