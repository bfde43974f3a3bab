/*
 * Uses a RankEntranceSwitcher, built in code, as the feed's header row. It is full width and as
 * tall as its content, and its factory is a RankEntranceView that carries the listener. Binding
 * hands the model's entrance list to the switcher.
 */
package com.lorrenia.voicex.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.voicex.rank.RankEntranceView
import com.lorrenia.voicex.bean.RankEntranceBean
import com.lorrenia.voicex.view.RankEntranceSwitcher
import com.smilehacker.lego.LegoComponent

/** The head of the related-room feed: the rotating rank entrance cards; a tap goes to [listener]. */
class RoomFeedHeaderItem(private val listener: RankEntranceView.RankEntranceListener) :
    LegoComponent<RoomFeedHeaderItem.HeaderViewHolder, RoomFeedHeaderItem.HeaderModel>() {

    override fun getViewHolder(parent: ViewGroup): HeaderViewHolder {
        val switcher = RankEntranceSwitcher(parent.context)
        // RecyclerView.LayoutParams is used because the switcher is the holder's root view inside
        // the list.
        switcher.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The factory is set once per holder, so a rebind only replaces the items.
        switcher.setFactory(RankEntranceView(listener))
        return HeaderViewHolder(switcher)
    }

    override fun onBindData(holder: HeaderViewHolder, item: HeaderModel) {
        holder.switcher.setItems(item.entrances)
    }

    class HeaderViewHolder(val switcher: RankEntranceSwitcher) : RecyclerView.ViewHolder(switcher)

    class HeaderModel(val entrances: List<RankEntranceBean>)
}
