/*
 * Renders one task row with its icon, name, experience gain and a status button. bind stores the
 * data and styles the button: a completed task gets grey plain text and is disabled, while an open
 * task gets a bold purple go button. Tapping an enabled button routes to the task's deeplink, logs
 * the click and finishes the host activity, so the level screen closes on the way to the task.
 * Each bind logs a view event.
 */
package com.lorrenia.voicex.user.levelitems

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.avatar.CircleBorderTransform
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskItemData

class TaskItemAdapter : LegoComponent<TaskItemAdapter.TaskItemViewHolder, TaskItemData>() {

    override fun getViewHolder(vp: ViewGroup): TaskItemViewHolder {
        val view = LayoutInflater.from(vp.context).inflate(R.layout.item_my_level_task_item, vp, false)
        return TaskItemViewHolder(view)
    }

    override fun onBindData(viewHolder: TaskItemViewHolder, data: TaskItemData) {
        viewHolder.bind(data)
    }

    inner class TaskItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivTaskIcon by bindView<ImageView>(R.id.task_icon)
        private val tvTaskName by bindView<TextView>(R.id.task_name)
        private val tvTaskExp by bindView<TextView>(R.id.task_exp)
        private val tvTaskStatus by bindView<TextView>(R.id.task_status)

        private var taskData: TaskItemData? = null

        init {
            // Set once per holder on the status text only; a completed task disables this view, so
            // its taps never reach the listener.
            tvTaskStatus.setOnClickListener {
                taskData?.let {
                    val context = itemView.context
                    Router.route(context, it.deeplink)
                    val logProps = linkedMapOf<String, Any?>()
                    logProps["task_id"] = it.taskId
                    AnalyticsTracker.get().trackClick("level_page", "level_to_finish", null, logProps)
                    // Only an Activity context can be finished; with any other context the current
                    // screen stays open after routing.
                    if (context is Activity) {
                        context.finish()
                    }
                }
            }
        }

        fun bind(data: TaskItemData) {
            taskData = data
            if (ActivityUtils.isAlive(itemView.context)) {
                GlideImageLoader.with(itemView.context)
                        .load(data.taskIcon)
                        .transform(CenterCrop(), CircleBorderTransform(R.color.white, 0f))
                        .into(ivTaskIcon)
            }
            tvTaskName.text = data.taskName
            // The label comes first, then the gain; taskExp 20, for example, gives the label
            // followed by " +20".
            tvTaskExp.text = "${ResourceUtils.getString(R.string.voicex_task_exp)} +${data.taskExp}"
            // Both branches set color, background, text, typeface and enabled state, so a recycled
            // row keeps nothing from its last task.
            if (data.isCompleted) {
                tvTaskStatus.setTextColor(ResourceUtils.getColor(R.color.c_FF9197A3))
                tvTaskStatus.background = null
                tvTaskStatus.text = ResourceUtils.getString(R.string.voicex_task_completed)
                tvTaskStatus.setTypeface(Typeface.DEFAULT)
                tvTaskStatus.isEnabled = false
            } else {
                tvTaskStatus.setTextColor(ResourceUtils.getColor(R.color.c_FF8153E7))
                tvTaskStatus.setBackgroundResource(R.drawable.bg_my_level_task_go)
                tvTaskStatus.text = ResourceUtils.getString(R.string.voicex_task_go)
                tvTaskStatus.setTypeface(Typeface.DEFAULT_BOLD)
                tvTaskStatus.isEnabled = true
            }
            val logProps = linkedMapOf<String, Any?>()
            logProps["task_id"] = data.taskId
            AnalyticsTracker.get().trackView("level_page", "level_to_finish", null, logProps)
        }

    }
}
