/*
 * View contract the follow presenter drives: list rendering with an animation flag, loading and
 * content states, full-screen errors with an optional action label, and messages.
 */
package com.lorrenia.club.follow

import com.lorrenia.framework.base.mvp.BaseDetailCallback

interface ClubFollowView: BaseDetailCallback {

    fun showMessage(message: String)

    fun showError(message: String, actionMessage: String? = null, showToast: Boolean? = false)
    fun showItems(items: List<Any>, animated: Boolean)
    fun showNetWorkError(message: String, actionMessage: String? = null, showToast: Boolean? = false)

    fun showLoading()
    override fun hideLoading()
    fun showContent()
}
