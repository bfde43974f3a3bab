/*
 * Builds the feed's multi-type list adapter by registering seven components: the room-card and
 * announcement binders, each wired to its interaction callback, plus the load-more, footer,
 * no-more-data, empty and loading components. Choosing which component renders a given item is
 * left to ComponentAdapter.
 */
package com.lorrenia.club.feed.adapter

import com.lorrenia.club.feed.binder.AnnouncementBinder
import com.lorrenia.club.feed.binder.RoomCardBinder
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.LoadMoreFooterComponent
import com.lorrenia.common.component.NoMoreDataComponent
import com.lorrenia.common.component.EmptyDataComponent
import com.lorrenia.common.component.LoadingComponent
import com.lorrenia.quasato.view.adapter.ComponentAdapter

class FeedAdapter(roomCardInteraction: RoomCardBinder.RoomCardInteraction, notificationInteraction: AnnouncementBinder.AnnouncementInteraction) : ComponentAdapter() {
    init {
        register(RoomCardBinder(roomCardInteraction))
        register(AnnouncementBinder(notificationInteraction))
        register(LoadMoreComponent())
        register(LoadMoreFooterComponent())
        register(NoMoreDataComponent())
        register(EmptyDataComponent())
        register(LoadingComponent())
    }
}
