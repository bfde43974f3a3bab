/*
 * Shows a whole reward list as one row of an outer list. It does this by nesting a three-column
 * grid RecyclerView whose LegoAdapter holds RewardItemAdapter cells. Each bind builds a fresh
 * layout manager and adapter, then commits data.rewardList.
 */
package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskRewardListBean

class RewardListAdapter : LegoComponent<RewardListAdapter.RewardListViewHolder, TaskRewardListBean>() {

    override fun getViewHolder(vp: ViewGroup): RewardListViewHolder {
        val view = LayoutInflater.from(vp.context).inflate(R.layout.item_my_level_reward, vp, false)
        return RewardListViewHolder(view)
    }

    override fun onBindData(viewHolder: RewardListViewHolder, data: TaskRewardListBean) {
        val recyclerView = viewHolder.recyView
        // Turned off so the inner grid does not take part in nested scrolling with the list around
        // it.
        recyclerView.isNestedScrollingEnabled = false
        // Three cells per row; seven rewards, for example, fill rows of 3, 3 and 1.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        val adapter = LegoAdapter()
        adapter.register(RewardItemAdapter())
        recyclerView.adapter = adapter
        adapter.commitData(data.rewardList)
    }

    inner class RewardListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyView by bindView<RecyclerView>(R.id.recycler_view)
    }
}
