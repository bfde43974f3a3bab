/*
 * Shows a full-screen level-up dialog with the new level, a rotating background view and an
 * optional reward row. The row appears only when rewardName is non-empty, and it forwards taps to
 * the RewardClickListener. Tapping the root view or the close view dismisses the dialog. dismiss
 * drops the listener reference, so the caller's listener is neither held nor called once the
 * dialog has closed.
 */
package com.lorrenia.voicex.user.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R

/**
 * level up dialog
 *
 *
 */
class LevelIncreaseDialog(
    ctx: Context,
    private val level: Int,
    private val rewardName: String,
    private var listener: RewardClickListener?
) : Dialog(ctx, R.style.levelDialogStyle) {


    private val lyReward: View by bindView(R.id.level_reward_lay)

    private val tvLevel: TextView by bindView(R.id.level)

    private val tvReward: TextView by bindView(R.id.level_reward_text)

    private val ivAnimBg: View by bindView(R.id.head_bg)

    private val ivClose: View by bindView(R.id.close)

    private val lyRoot: View by bindView(R.id.root_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setupWindow()
        setContentView(R.layout.user_dialog_level_increase)
    }

    override fun show() {
        // super.show() triggers onCreate on the first show, so the bound views exist before they
        // are used.
        super.show()
        ViewUtils.rotateView(ivAnimBg, 10_000)
        tvLevel.text = level.toString()
        if (!TextUtils.isEmpty(rewardName)) {
            // Builds the reward label, a colon and a space, then the name; if the label string
            // were "Reward" and the name "Gift", the text would be "Reward: Gift".
            tvReward.text = ResourceUtils.getString(R.string.voicex_level_reward) + ": " + rewardName
            lyReward.setOnClickListener {
                // Null-checked because dismiss clears the listener and a tap may still arrive
                // afterwards.
                listener?.onRewardClick()
            }
            lyReward.visibility = View.VISIBLE
        } else {
            // GONE removes the row from the layout when there is no reward name.
            lyReward.visibility = View.GONE
        }
        lyRoot.setOnClickListener {
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        listener = null
        super.dismiss()
    }

    private fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    interface RewardClickListener {
        fun onRewardClick()
    }
}
