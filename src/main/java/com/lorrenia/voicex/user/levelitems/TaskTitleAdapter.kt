/*
 * Renders a title row with an optional subtitle. getViewHolder inflates item_my_level_title, and
 * onBindData passes each TaskTitleBean to the holder, which writes the title and shows or hides
 * the subtitle line.
 */
package com.lorrenia.voicex.user.levelitems

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.binding.ViewFinder
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskTitleBean

class TaskTitleAdapter: LegoComponent<TaskTitleAdapter.TaskTitleViewHolder, TaskTitleBean>() {
    override fun getViewHolder(vp: ViewGroup): TaskTitleViewHolder {
        val context = vp.context
        // attachToRoot is false because the RecyclerView attaches rows itself. Passing vp still
        // lets the layout's own layout params be resolved against the parent.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_level_title, vp, false)
        return TaskTitleViewHolder(view)
    }

    override fun onBindData(vh: TaskTitleViewHolder, data: TaskTitleBean) {
        vh.bind(data)
    }

    class TaskTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView by ViewFinder.bindView(this, R.id.title)
        private val childTitle: TextView by ViewFinder.bindView(this, R.id.child_title)
        /**
         * Runs on every bind of a possibly reused holder, so every view state it touches is set on
         * each call.
         */
        fun bind(data: TaskTitleBean) {
            title.text = data.title
            // Null or empty childTitle hides the subtitle. Visibility is set on both branches
            // because holders are reused, and a row hidden on an earlier bind would otherwise stay
            // hidden.
            if (TextUtils.isEmpty(data.childTitle)) {
                childTitle.visibility = View.GONE
            } else {
                childTitle.visibility = View.VISIBLE
                childTitle.text = data.childTitle
            }
        }
    }
}
