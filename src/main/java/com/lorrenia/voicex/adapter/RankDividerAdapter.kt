/*
 * Draws a fixed divider row. The layout carries everything, so binding does nothing and the model
 * has no fields.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R
import com.smilehacker.lego.LegoComponent

/** The bar between a leaderboard's top three and the rows from rank 4. */
class RankDividerAdapter : LegoComponent<RankDividerAdapter.DividerViewHolder, RankDividerAdapter.DividerModel>() {

    override fun getViewHolder(parent: ViewGroup): DividerViewHolder {
        return DividerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_divider, parent, false))
    }

    /**
     * There is no data to bind; each DividerModel in the committed list places one divider.
     */
    override fun onBindData(holder: DividerViewHolder, item: DividerModel) {}

    class DividerViewHolder(root: View) : RecyclerView.ViewHolder(root)

    /**
     * Empty marker class: its presence in the list is what places a divider.
     */
    class DividerModel
}
