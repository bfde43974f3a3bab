/*
 * Renders one privilege as an icon and a name. The holder stores the last bound bean so that its
 * click listener, attached once in init, opens that bean's deepLink through Router. Rows whose
 * isEnable is false are drawn at half opacity but still respond to clicks, because the listener
 * checks only that a bean has been bound. Each bind logs a show event and each click logs a click
 * event.
 */
package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.binding.ViewFinder
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.VipPrivilegeBean

class VipPrivilegeAdapter: LegoComponent<VipPrivilegeAdapter.VipPrivilegeViewHolder, VipPrivilegeBean>() {
    override fun getViewHolder(vp: ViewGroup): VipPrivilegeViewHolder {
        val context = vp.context
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_vip_level_item, vp, false)
        return VipPrivilegeViewHolder(view)
    }

    override fun onBindData(viewHolder: VipPrivilegeViewHolder, data: VipPrivilegeBean) {
        viewHolder.bind(data)
        AnalyticsTracker.getInstance().logShow("vip_upgrade_dialog", "vip_privilege", "", null)
    }

    /**
     * Declared inner, so each holder keeps a reference to the component that created it.
     */
    inner class VipPrivilegeViewHolder(contentView: View): RecyclerView.ViewHolder(contentView) {
        val ivIcon: ImageView by ViewFinder.bindView(this, R.id.icon)
        val tvName: TextView by ViewFinder.bindView(this, R.id.name)
        /**
         * Null until the first bind; a click before that does nothing.
         */
        private var bean: VipPrivilegeBean? = null
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    bean?.let {
                        Router.open(itemView.context, it.deepLink)
                        AnalyticsTracker.getInstance().logClick("vip_upgrade_dialog", "vip_privilege", "", null)
                    }
                }
            })
        }
        fun bind(data: VipPrivilegeBean) {
            // Stored before the views are updated, so a click on this reused holder always opens
            // the deep link of the row now shown.
            bean = data
            tvName.text = data.name
            GlideImageLoader.with(itemView.context)
                .load(data.icon)
                .into(ivIcon)
            // Alpha is set on both branches because holders are reused, and a dimmed row would
            // otherwise stay dimmed.
            itemView.alpha = if(data.isEnable) 1.0f else 0.5f

        }

    }
}
