/*
 * Shows a full-screen card for one task reward: its name, lock status, description and image, plus
 * a button that opens the reward's deeplink when it can be used. Each show call runs bindReward.
 * bindReward sizes the content area and picks an image view by reward type, then fills the texts
 * from the TaskRewardItemData. It loads the image with Glide only when ActivityUtils.isAlive
 * accepts the context. The dialog closes through the close view or the root view, or after the
 * button opens its deeplink.
 */
package com.lorrenia.voicex.user.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.TaskRewardItemData

class TaskRewardDialog(
    ctx: Context,
    private val rewardItemData: TaskRewardItemData
) : Dialog(ctx, R.style.levelDialogStyle) {

    private val lyRoot: View by bindView(R.id.root_view)

    private val tvRewardName: TextView by bindView(R.id.reward_name)

    private val tvRewardLockStatus: TextView by bindView(R.id.reward_lock_status)

    private val tvRewardDescription: TextView by bindView(R.id.reward_description)

    private val lvRewardContent: ViewGroup by bindView(R.id.reward_content)
    private val ivRewardImg: ImageView by bindView(R.id.reward_img)
    private val ivRoundRewardImg: ImageView by bindView(R.id.round_reward_img)

    private val tvToUse: TextView by bindView(R.id.reward_to_use)

    private val ivClose: View by bindView(R.id.close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setupWindow()
        setContentView(R.layout.user_dialog_level_reward)
    }

    override fun show() {
        // super.show() runs onCreate on the first show, so the content view is set before
        // bindReward reaches the bound views.
        super.show()
        bindReward()
    }

    private fun bindReward() {
        // Type 0 gets a 94 by 132 dp box and every other type a 178 by 102 dp box. The same type
        // test later picks the round or the plain image view, so the two checks must stay in step.
        lvRewardContent.let { contentLy ->
            val contentLp = contentLy.layoutParams
            // reward type 0 is shown in the round image view
            if (rewardItemData.rewardType == 0) {
                contentLp.width = DensityUtils.dpToPx(94f)
                contentLp.height = DensityUtils.dpToPx(132f)
            } else {
                contentLp.width = DensityUtils.dpToPx(178f)
                contentLp.height = DensityUtils.dpToPx(102f)
            }
            // Reassigning the mutated params makes the view apply the new size.
            contentLy.layoutParams = contentLp
        }
        tvRewardName.text = rewardItemData.rewardName
        tvRewardLockStatus.text = if (rewardItemData.isUnLockLevel) {
            ResourceUtils.getString(R.string.voicex_task_reward_unlocked)
        } else {
            // A locked reward shows the lock tip with unLockLevel filled into the format string.
            ResourceUtils.getString(R.string.voicex_task_reward_lock_tip, rewardItemData.unLockLevel)
        }
        tvRewardDescription.text = rewardItemData.rewardDescription

        tvToUse.let {
            // Hidden when there is no deeplink or the reward is still locked. Only an unlocked
            // reward with a deeplink gets the button, its listener and jumpBtnText.
            if (TextUtils.isEmpty(rewardItemData.deeplink) || !rewardItemData.isUnLockLevel) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setOnClickListener(DeeplinkClickListener(it, this))
                tvToUse.text = rewardItemData.jumpBtnText
            }
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        lyRoot.setOnClickListener {
            dismiss()
        }

        // When the context is not alive, no image request is made and both image views keep their
        // layout state.
        if (ActivityUtils.isAlive(context)) {
            GlideImageLoader.with(context)
                .load(rewardItemData.rewardImage)
                .centerCrop()
                .placeholder(rewardItemData.rewardImagePlaceholder)
                .error(rewardItemData.rewardImageLoadError)
                .also {
                    // Only the chosen image view is made visible here; the other keeps whatever
                    // visibility the layout gives it.
                    if (rewardItemData.rewardType == 0) {
                        ivRoundRewardImg.visibility = View.VISIBLE
                        it.into(ivRoundRewardImg)
                    } else {
                        ivRewardImg.visibility = View.VISIBLE
                        it.into(ivRewardImg)
                    }
                }
        }

    }

    private fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * 使用上前往跳转点击事件
     */
    private class DeeplinkClickListener(private val textView: TextView, private val dialog: TaskRewardDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Reads the deeplink through the dialog at click time, then closes the dialog.
            Router.openDeeplink(textView.context, dialog.rewardItemData.deeplink)
            dialog.dismiss()
        }
    }

}
