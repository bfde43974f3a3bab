/*
 * Registers the component binders the follow list can render. These are follow rows wired to the
 * given click listener, plus shared load-more, no-more-data, empty, footer and tip components.
 */
package com.lorrenia.club.follow.adapter

import com.lorrenia.club.follow.binder.FollowItemBinder
import com.lorrenia.common.component.EmptyDataComponent
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.LoadMoreFooterComponent
import com.lorrenia.common.component.LoadMoreTipComponent
import com.lorrenia.common.component.NoMoreDataComponent
import com.lorrenia.quasato.view.adapter.ComponentAdapter

class FollowAdapter(onItemClickListener: FollowItemBinder.OnItemClickListener) : ComponentAdapter() {

    init {
        // Only the follow binder receives the listener; the other components are built without
        // callbacks.
        register(FollowItemBinder(onItemClickListener))
        register(LoadMoreComponent())
        register(NoMoreDataComponent())
        register(EmptyDataComponent())
        register(LoadMoreFooterComponent())
        register(LoadMoreTipComponent())
    }
}
