/*
 * Shows RongIMClient's conversation list in a RecyclerView, one TextView row per conversation
 * holding the name, the formatted last message and the unread count. loadData copies the client's
 * current list into items and reports to the listener in a fixed order: first started, then empty
 * or loaded, then refreshed. The KEY_SHOW_TITLE argument decides whether the title is visible.
 * While editable, a tap clears that conversation's unread status and reloads the whole list.
 */
package com.lorrenia.quasato.chatinterfacelib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.utils.ChatMessageFormatter
import com.lorrenia.quasato.R
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The chat client's conversations, latest first: who, the last message and the unread count. While
 * editable, a tap on a conversation marks it read.
 */
class InboxFragment : BaseChatFragment<Conversation, InboxFragment.Holder>() {
    /**
     * ChatManager.createInboxFragment sets this listener. While it is null, loads go unreported.
     */
    var listener: ChatInboxListener? = null
    private val adapter = InboxAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                setText(R.string.chat_inbox_title)
                // Only an explicit true shows the title, so missing arguments or a missing key
                // both hide it.
                visibility = if (arguments?.getBoolean(KEY_SHOW_TITLE) == true) View.VISIBLE else View.GONE
            })
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@InboxFragment.adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun loadData() {
        listener?.onInboxLoadStarted()
        items.clear()
        // items is replaced wholesale on each load, so the reload after a tap picks up the cleared
        // unread count.
        items.addAll(RongIMClient.getInstance().conversationList)
        adapter.notifyDataSetChanged()
        // Exactly one of empty or loaded is reported before refreshed, judged on the list just
        // copied.
        if (items.isEmpty()) listener?.onInboxEmpty() else listener?.onConversationsLoaded()
        listener?.onInboxRefreshed()
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private inner class InboxAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val conversation = items[position]
            val latest = conversation.latestMessage?.content
            // Falls back to the conversation's targetId when there is no latest message or its
            // content carries no user name.
            val name = latest?.userInfo?.name ?: conversation.targetId
            holder.text.text = getString(R.string.chat_inbox_row, name, ChatMessageFormatter.getMessageText(latest), conversation.unreadMessageCount)
            // The click listener is set again on every bind. It reads editable only when tapped,
            // so a setEditable change applies without rebinding.
            holder.text.setOnClickListener {
                if (editable) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.conversationType, conversation.targetId)
                    loadData()
                }
            }
        }
    }

    companion object {
        const val KEY_SHOW_TITLE = "show_title"
    }
}
