package com.lorrenia.voicex.presenter

/** A room feed page: the rows of its label, or a message when they could not be loaded. */
interface RoomFeedView {
    fun showItems(items: List<Any>)

    fun showError(message: String)
}
