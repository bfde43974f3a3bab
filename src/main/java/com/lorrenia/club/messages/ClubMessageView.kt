/*
 * Lists what the presenter asks its screen to do: show loading, content, error or network-error
 * states, a short message, and the row list with its refresh flag.
 */
package com.lorrenia.club.messages

import com.lorrenia.framework.base.mvp.BaseDetailCallback

interface ClubMessageView: BaseDetailCallback {
    fun showMessage(msg: String)
    fun showError(error: String, buttonText: String? = null, showButton: Boolean? = false)
    fun showMessages(messages: List<Any>, isRefresh: Boolean)
    fun showNetWorkError(error: String, buttonText: String? = null, showButton: Boolean? = false)
    fun showLoading()
    override fun hideLoading()
    fun showContent()
}
