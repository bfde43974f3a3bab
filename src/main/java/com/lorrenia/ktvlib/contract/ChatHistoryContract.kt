package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.ktvlib.adapter.MessageCommentAdapter

/** The room's chat history as a list of rows the user can tick. */
interface ChatHistoryView : BaseDetailCallback {
    fun showHistory(list: List<Any>?)

    /** A selection changed: the rows are bound again. */
    fun notifyDataChanged()
}

abstract class ChatHistoryPresenter : MvpPresenter<ChatHistoryView>() {
    abstract fun loadHistory()

    /** The messages of the ticked rows, in the order they were ticked. */
    abstract fun getSelected(): List<*>

    /** Whether one more row may be ticked. */
    abstract fun hasSelection(): Boolean

    abstract fun onSelect(model: MessageCommentAdapter.MessageCommentModel)
}
