package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.c_2
import com.smilehacker.lego.d_2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskListBean

class TaskListAdapter : d_2<TaskListAdapter.TaskListViewHolder, TaskListBean>() {

    override fun a(vp: ViewGroup): TaskListViewHolder {
        val view = LayoutInflater.from(vp.context).inflate(R.layout.item_my_level_task, vp, false)
        return TaskListViewHolder(view)
    }

    override fun a(viewHolder: TaskListViewHolder, data: TaskListBean) {
        val recyclerView = viewHolder.recyView
        // Nested scrolling is turned off so the outer list handles scrolling.
        recyclerView.isNestedScrollingEnabled = false
        // A fresh layout manager and inner adapter are built on every bind, so a recycled row
        // never shows the previous task list.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = c_2()
        adapter.a(TaskItemAdapter())
        recyclerView.adapter = adapter
        adapter.b(data.taskList)
    }

    inner class TaskListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyView by bindView<RecyclerView>(R.id.recycler_view)
    }
}
