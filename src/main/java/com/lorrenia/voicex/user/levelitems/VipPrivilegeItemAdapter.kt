/*
 * Supplies the cells of the privilege grid. Each cell is a VipPrivilegeView with a fixed width and
 * a white shadowed background, both set once per holder. Each bind passes the bean to
 * bindPrivilege and logs a show event.
 */
package com.lorrenia.voicex.user.levelitems

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.ShadowDrawable
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.VipPrivilegeBean
import com.lorrenia.voicex.user.privilege.VipPrivilegeView

class VipPrivilegeItemAdapter: LegoComponent<VipPrivilegeItemAdapter.VipPrivilegeItemViewHolder, VipPrivilegeBean>() {
    override fun getViewHolder(vp: ViewGroup): VipPrivilegeItemViewHolder {
        val context = vp.context
        val view = VipPrivilegeView(context)
        // The MATCH_PARENT width is overwritten at once by itemWidth; only the WRAP_CONTENT height
        // is kept.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = itemWidth
        }
        return VipPrivilegeItemViewHolder(view)
    }

    override fun onBindData(viewHolder: VipPrivilegeItemViewHolder, data: VipPrivilegeBean) {
        viewHolder.privilegeView.bindPrivilege(data)
        AnalyticsTracker.getInstance().logShow("vip_level_page", "vip_recharge", "", null)
    }

    /**
     * This is the screen width minus four 9dp gaps, divided into three columns. For example, on a
     * 1080px screen at 3x density it is (1080 - 27 * 4) / 3 = 324px. It is set during
     * construction, before any getViewHolder call reads it, and it is not recomputed afterwards.
     */
    private val itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(9f) * 4) / 3


    inner class VipPrivilegeItemViewHolder(val privilegeView: VipPrivilegeView): RecyclerView.ViewHolder(privilegeView) {
        /**
         * The shadow background does not depend on bound data, so it is applied once per holder
         * here and not on each bind.
         */
        init {
            ShadowDrawable.setShadowDrawable(
                privilegeView,
                intArrayOf(ResourceUtils.getColor(R.color.white)),
                DensityUtils.dp2px(4f),
                Color.parseColor("#1F000000"),
                DensityUtils.dp2px(4f),
                0, 0
            )
        }
    }

}
