/*
 * Renders a row with today's point increase, a guide text and a recharge button. onBindData
 * formats increaseNumber into a string resource and logs a show event on every bind, so scrolling
 * a row back into view logs again. The recharge click listener is attached once per holder in init
 * and reads no bound data, so it stays valid when the holder is reused.
 */
package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.launcher.RechargeLauncher
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.ViewFinder
import com.lorrenia.quasato.user.R

class VipIncreaseGuideAdapter: LegoComponent<VipIncreaseGuideAdapter.VipIncreaseGuideViewHolder, VipIncreaseGuideAdapter.Model>() {
    override fun getViewHolder(vp: ViewGroup): VipIncreaseGuideViewHolder {
        val context = vp.context
        val view = LayoutInflater.from(context).inflate(R.layout.user_vip_privilege_increase_guide, vp, false)
        return VipIncreaseGuideViewHolder(view)
    }

    override fun onBindData(vh: VipIncreaseGuideViewHolder, bean: Model) {
        // increaseNumber is passed as the format argument of voicex_user_vip_today_point.
        vh.tvIncreasePoint.text = ResourceUtils.getString(
            R.string.voicex_user_vip_today_point,
            bean.increaseNumber
        )
        // A null increaseGuideTxt leaves the TextView empty, which also clears any text from an
        // earlier bind.
        vh.tvIncreaseGuide.text = bean.increaseGuideTxt
        AnalyticsTracker.getInstance().logShow("vip_level_page", "vip_privilege", "", null)
    }

    class VipIncreaseGuideViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvIncreasePoint: TextView by ViewFinder.bindView(this, R.id.increase_point)
        val tvIncreaseGuide: TextView by ViewFinder.bindView(this, R.id.vip_increase_guide_txt)
        private val tvRecharge: TextView by ViewFinder.bindView(this, R.id.vip_recharge)


        /**
         * Runs once per holder at creation, so the listener is not re-attached on each bind.
         */
        init {
            tvRecharge.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    RechargeLauncher.launch(itemView.context, 9)
                    AnalyticsTracker.getInstance().logClick("vip_level_page", "vip_privilege", "", null)
                }

            })
        }

    }
    /**
     * A data class, so two models with the same increaseNumber and increaseGuideTxt compare equal.
     */
    data class Model(
        val increaseNumber: Int,
        val increaseGuideTxt: String?
    )
}
