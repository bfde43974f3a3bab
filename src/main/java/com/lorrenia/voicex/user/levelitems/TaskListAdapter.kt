/*
 * Shows a task list as one row of an outer list by nesting a vertical RecyclerView with a
 * LegoAdapter of TaskItemAdapter rows. Each bind replaces the layout manager and adapter, then
 * commits data.taskList.
 */
package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskListBean

class TaskListAdapter : LegoComponent<TaskListAdapter.TaskListViewHolder, TaskListBean>() {

    override fun getViewHolder(vp: ViewGroup): TaskListViewHolder {
        val view = LayoutInflater.from(vp.context).inflate(R.layout.item_my_level_task, vp, false)
        return TaskListViewHolder(view)
    }

    /**
     * A new adapter on each bind means a rebound row starts empty instead of comparing against the
     * list it held before.
     */
    override fun onBindData(viewHolder: TaskListViewHolder, data: TaskListBean) {
        val recyclerView = viewHolder.recyView
        // Turned off so this inner list does not take part in nested scrolling with its parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = LegoAdapter()
        adapter.register(TaskItemAdapter())
        recyclerView.adapter = adapter
        adapter.commitData(data.taskList)
    }

    inner class TaskListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyView by bindView<RecyclerView>(R.id.recycler_view)
    }
}
