/*
 * Builds the list adapter for the club messages screen. It registers the message row binder along
 * with shared components for loading, load-more and end-of-data footers, and the empty state, all
 * once when the adapter is constructed.
 */
package com.lorrenia.club.messages.adapter

import com.lorrenia.club.messages.binder.MessageBinder
import com.lorrenia.common.component.EmptyComponent
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.LoadMoreFooterComponent
import com.lorrenia.common.component.LoadingComponent
import com.lorrenia.common.component.NoMoreDataComponent
import com.lorrenia.quasato.view.adapter.ComponentAdapter

class MessageAdapter : ComponentAdapter() {

    init {
        register(MessageBinder())
        register(LoadMoreComponent())
        register(LoadMoreFooterComponent())
        register(NoMoreDataComponent())
        register(LoadingComponent())
        register(EmptyComponent())
    }
}
