package com.lorrenia.quasato.chatinterfacelib

/** What an inbox tells the screen that hosts it while it loads its conversations. */
interface ChatInboxListener {
    /** A load has ended, whatever it found. */
    fun onInboxRefreshed()

    /** The load found conversations (with their unread counts). */
    fun onConversationsLoaded()

    /** A load of the conversations has begun. */
    fun onInboxLoadStarted()

    /** The load found no conversation. */
    fun onInboxEmpty()

    /** Message requests from strangers changed (the chat client here has none). */
    fun onRequestsChanged()
}
