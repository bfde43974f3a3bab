/*
 * Renders one reward as a cell and opens TaskRewardDialog when it is tapped. bind stores the data
 * for the click listener set once in init and loads the icon as a circle. It then picks one of
 * three looks: rewardType 100 shows its description in small grey text, an unlocked reward shows
 * the unlocked label, and a locked one shows the level it needs on a badge at half opacity. Every
 * bind and every dialog-opening click is logged.
 */
package com.lorrenia.voicex.user.levelitems

import android.graphics.Color
import android.util.TypedValue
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
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskRewardItemData
import com.lorrenia.voicex.user.dialog.TaskRewardDialog

class RewardItemAdapter : LegoComponent<RewardItemAdapter.RewardItemViewHolder, TaskRewardItemData>() {

    override fun getViewHolder(vp: ViewGroup): RewardItemViewHolder {
        val view = LayoutInflater.from(vp.context).inflate(R.layout.item_my_level_reward_item, vp, false)
        return RewardItemViewHolder(view)
    }

    override fun onBindData(viewHolder: RewardItemViewHolder, data: TaskRewardItemData) {
        viewHolder.bind(data)
    }

    inner class RewardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivRewardIcon by bindView<ImageView>(R.id.reward_item_icon)
        private val tvRewardName by bindView<TextView>(R.id.reward_item_name)
        private val tvRewardStatus by bindView<TextView>(R.id.reward_item_status)

        private var rewardData: TaskRewardItemData? = null

        /**
         * Read from the layout when the holder is built, before any bind changes them, so the
         * non-100 branch can undo the size and colors that type 100 set on a recycled holder.
         */
        private val defaultNameTextSize = tvRewardName.textSize
        private val defaultNameTextColors = tvRewardName.textColors
        private val defaultStatusTextSize = tvRewardStatus.textSize
        private val defaultStatusTextColors = tvRewardStatus.textColors

        init {
            // The one listener reads rewardData at tap time, so it acts on whichever item was
            // bound last; type 100 taps open nothing and log nothing.
            itemView.setOnClickListener {
                rewardData?.let {
                    if (it.rewardType == 100) {
                        // no dialog for this reward type
                    } else {
                        val context = itemView.context
                        TaskRewardDialog(context, it).show()
                        val logProps = linkedMapOf<String, Any?>()
                        logProps["reward_id"] = it.id
                        AnalyticsTracker.get().trackClick("level_page", "level_reward", null, logProps)
                    }

                }
            }
        }

        fun bind(data: TaskRewardItemData) {
            rewardData = data
            // The image load is skipped when ActivityUtils.isAlive reports the context's screen as
            // not alive.
            if (ActivityUtils.isAlive(itemView.context)) {
                GlideImageLoader.with(itemView.context)
                        .load(data.rewardIcon)
                        .transform(CenterCrop(), CircleBorderTransform(R.color.white, 0f))
                        .into(ivRewardIcon)
            }

            tvRewardName.text = data.rewardName
            if (data.rewardType == 100) {
                val color = Color.parseColor("#819197A3")
                tvRewardStatus.text = data.rewardDescription
                tvRewardStatus.textSize = 10f
                tvRewardStatus.setTextColor(color)
                // Each branch sets text, background, padding and alpha, so no styling from an
                // earlier item carries over to a reused holder.
                tvRewardStatus.background = null
                tvRewardStatus.setPadding(0, 0, 0, 0)

                tvRewardName.textSize = 13f
                tvRewardName.setTextColor(color)
                itemView.alpha = 1f
            } else {
                // The saved sizes are pixel values from the textSize getter, so they are restored
                // with COMPLEX_UNIT_PX; the plain textSize setter used for type 100 takes sp.
                tvRewardName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSize)
                tvRewardName.setTextColor(defaultNameTextColors)
                tvRewardStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultStatusTextSize)
                tvRewardStatus.setTextColor(defaultStatusTextColors)
                if (data.isUnLockLevel) {
                    tvRewardStatus.text = ResourceUtils.getString(R.string.voicex_task_reward_unlocked)
                    tvRewardStatus.background = null
                    tvRewardStatus.setPadding(0, 0, 0, 0)
                    itemView.alpha = 1f
                } else {
                    // unLockLevel fills the lock tip string's format argument.
                    tvRewardStatus.text = ResourceUtils.getString(R.string.voicex_task_reward_lock_tip, data.unLockLevel)
                    tvRewardStatus.setBackgroundResource(R.drawable.bg_my_level_reward_status)
                    tvRewardStatus.setPadding(DensityUtils.dp2px(5f), DensityUtils.dp2px(2f), DensityUtils.dp2px(6f), DensityUtils.dp2px(2f))
                    itemView.alpha = 0.5f
                }
            }
            // A view event is sent on every bind, so a cell scrolled out and back in is logged
            // again.
            val logProps = linkedMapOf<String, Any?>()
            logProps["reward_id"] = data.id
            AnalyticsTracker.get().trackView("level_page", "level_reward", null, logProps)
        }

    }
}
