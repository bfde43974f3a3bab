package com.lorrenia.club.feed

import com.lorrenia.framework.base.mvp.BaseDetailCallback

/**
 * What the club feed presenter drives: the rows (announcements, then rooms, then a footer), the
 * loading and error states, the load-more message and the unread badge.
 */
interface ClubFeedView : BaseDetailCallback {
    fun showItems(models: List<Any>, isRefresh: Boolean)
    fun showLoading()
    override fun hideLoading()
    fun showError(message: String, connectMessage: String?, showRetry: Boolean?)
    fun showNetWorkError(message: String, connectMessage: String?, showRetry: Boolean?)
    fun showMessage(message: String)
    fun scheduleLoadMoreCheck()
    fun showUnreadCount(count: Int)
}
