package com.lorrenia.common.view.recyclerview.component

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent

/**
 * A list row component for a LegoAdapter: createHolder makes the holder, bindItem fills it, and
 * trackImpression is told each time a row is shown.
 */
abstract class ItemComponent<VH : RecyclerView.ViewHolder, M> : LegoComponent<VH, M>() {

    abstract fun createHolder(parent: ViewGroup): VH

    abstract fun bindItem(holder: VH, model: M)

    open fun trackImpression(holder: VH, model: M) {}

    override fun getViewHolder(parent: ViewGroup): VH = createHolder(parent)

    override fun onBindData(holder: VH, item: M) {
        bindItem(holder, item)
        trackImpression(holder, item)
    }
}
