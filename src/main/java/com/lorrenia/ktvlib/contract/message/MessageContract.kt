package com.lorrenia.ktvlib.contract.message

import com.lorrenia.framework.base.mvp.MvpPresenter

/** The room's message dialog: which of its tabs is current. */
interface MessageView {
    fun setTabIndex(index: Int)
}

abstract class MessagePresenter : MvpPresenter<MessageView>() {
    abstract fun fetchMessages()
}
