package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.adapter.MessageCommentAdapter
import com.lorrenia.ktvlib.contract.ChatHistoryPresenter
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.model.RoomChatLog

/**
 * Lists the current room's chat lines, newest first (the list is laid out reversed, so the newest
 * is at the bottom), and keeps the ticked ones, at most MAX_SELECTED.
 */
class ChatHistoryPresenterImpl : ChatHistoryPresenter() {
    private val selected = ArrayList<MessageCommentAdapter.MessageCommentModel>()

    override fun loadHistory() {
        val roomId = BubbleUsageStoreHolder.getCurrentRoom()?.id ?: 0L
        val models = RoomChatLog.lines(roomId).asReversed().map {
            MessageCommentAdapter.MessageCommentModel().apply { comment = it }
        }
        view?.showHistory(models)
    }

    override fun getSelected(): List<*> = selected.mapNotNull { it.comment }

    override fun hasSelection(): Boolean = selected.size < MAX_SELECTED

    override fun onSelect(model: MessageCommentAdapter.MessageCommentModel) {
        if (model.selected) {
            if (!selected.contains(model)) selected.add(model)
        } else {
            selected.remove(model)
        }
        view?.notifyDataChanged()
    }

    companion object {
        const val MAX_SELECTED = 5
    }
}
