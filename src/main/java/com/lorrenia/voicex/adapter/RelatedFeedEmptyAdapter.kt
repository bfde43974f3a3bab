/*
 * Renders a placeholder row in the related feed that shows the text carried by a RelatedFeedEmpty
 * item. getViewHolder inflates item_related_feed_empty, and onBindData sets the text again on
 * every bind, so a reused holder never keeps an earlier message.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.ViewFinder
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.bean.RelatedFeedEmpty

class RelatedFeedEmptyAdapter: LegoComponent<RelatedFeedEmptyAdapter.EmptyFeedViewHolder, RelatedFeedEmpty>() {

    override fun onBindData(holder: EmptyFeedViewHolder, item: RelatedFeedEmpty) {
        holder.emptyText.text = item.emptyText
    }

    override fun getViewHolder(vp: ViewGroup): EmptyFeedViewHolder {
        val root = LayoutInflater.from(vp.context)
            .inflate(R.layout.item_related_feed_empty, vp, false)
        return EmptyFeedViewHolder(root)
    }

    /**
     * The view is bound through a ViewFinder delegate instead of a lookup in the constructor.
     */
    class EmptyFeedViewHolder(root: View): RecyclerView.ViewHolder(root) {
        val emptyText: TextView by ViewFinder.bindView(this, R.id.empty_text)
    }

}
