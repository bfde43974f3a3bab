/*
 * Binds an announcement section to a nested list. On the first bind it builds an
 * AnnouncementAdapter with the interaction given at construction and attaches a non-scrolling
 * layout. Every bind then replaces the adapter's items with the model's items.
 */
package com.lorrenia.club.feed.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.util.NoAlphaDefaultItemAnimator
import com.lorrenia.club.feed.adapter.AnnouncementAdapter
import com.lorrenia.club.feed.binder.AnnouncementBinder.AnnouncementInteraction
import com.lorrenia.club.feed.binder.AnnouncementBinder.AnnouncementModel
import com.lorrenia.framework.utils.ext.rebind
import com.lorrenia.quasato.R

class RoomMessageViewHolder(itemView: View, interaction: AnnouncementInteraction) :
    RecyclerView.ViewHolder(itemView) {

    private var adapter: AnnouncementAdapter? = null
    /**
     * Kept so the adapter can be created lazily in bind rather than in the constructor.
     */
    private val interaction = interaction

    val rvMsgList by rebind<RecyclerView>(R.id.rv_message)

    fun bind(model: AnnouncementModel) {
        if (adapter == null) {
            adapter = AnnouncementAdapter(interaction)
            rvMsgList.run {
                layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                itemAnimator = NoAlphaDefaultItemAnimator()
                // Qualified, because a bare adapter here means the RecyclerView's own property.
                adapter = this@RoomMessageViewHolder.adapter
            }
        }
        adapter?.setItems(model.items)
    }
}
