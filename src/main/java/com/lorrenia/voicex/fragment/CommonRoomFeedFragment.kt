/*
 * Builds a two-column room feed screen on top of RoomFeedFragment by supplying its adapter,
 * presenter, layout and grid layout manager. The span lookup reads this same adapter's data list,
 * so the layout manager and the adapter must describe the same items. On logout, the cached
 * related-room feed entry is removed after the base handling has run.
 */
package com.lorrenia.voicex.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.storage.CacheManager
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.voicex.adapter.AdminOfRoomAdapter
import com.lorrenia.voicex.adapter.RelatedFeedCategoryAdapter
import com.lorrenia.voicex.adapter.RelatedFeedEmptyAdapter
import com.lorrenia.voicex.adapter.RoomFeedHeaderItem
import com.lorrenia.voicex.bean.AdminOfRoomBean
import com.lorrenia.voicex.presenter.RoomFeedPresenter
import com.lorrenia.voicex.presenter.RoomFeedView

class CommonRoomFeedFragment : RoomFeedFragment(), RoomFeedView {

    /**
     * Registers four item types on one adapter; the header and admin items are given this
     * fragment.
     */
    override fun createAdapter(): LegoAdapter {
        return LegoAdapter().apply {
            register(RoomFeedHeaderItem(this@CommonRoomFeedFragment))
            register(RelatedFeedEmptyAdapter())
            register(RelatedFeedCategoryAdapter())
            register(AdminOfRoomAdapter(this@CommonRoomFeedFragment))
        }
    }

    override fun createPresenter(): RoomFeedPresenter {
        return RoomFeedPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_common_room_feed
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Each row has two spans: full-width rows take both spans and room cards take one, so two
        // cards sit side by side.
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        layoutManager.apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A position past the end of the data list gets full width instead of reading
                    // out of range.
                    if (adapter.data.size <= position) return 2
                    // Example: data [header, room, room, admin] gives spans 2, 1, 1, 2, so the two
                    // rooms share one row.
                    return when (adapter.data[position]) {
                        is AdminOfRoomBean -> {
                            2
                        }
                        is PartyFeedRoomBean -> {
                            1
                        }
                        else -> {
                            2
                        }
                    }
                }
            }
        }
        return layoutManager
    }

    override fun onLogout(event: LogoutEvent) {
        super.onLogout(event)
        // Drops the stored related-room feed so a later session does not reuse the cached list.
        CacheManager.getInstance().remove("cache_key_related_room_feed")
    }

    companion object {
    }
}
