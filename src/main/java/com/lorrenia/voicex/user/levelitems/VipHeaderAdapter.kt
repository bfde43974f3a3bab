/*
 * Shows a fixed header row. The model has no fields and onBindData does nothing, so the inflated
 * user_vip_privilege_item_header layout is shown unchanged each time it is bound.
 */
package com.lorrenia.voicex.user.levelitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.quasato.user.R

class VipHeaderAdapter: LegoComponent<VipHeaderAdapter.VipHeaderViewHolder, VipHeaderAdapter.VipHeaderModel>() {
    override fun getViewHolder(vp: ViewGroup): VipHeaderViewHolder {
        val context = vp.context
        val view = LayoutInflater.from(context).inflate(R.layout.user_vip_privilege_item_header, vp, false)
        return VipHeaderViewHolder(view)
    }

    override fun onBindData(viewHolder: VipHeaderViewHolder, data: VipHeaderModel) {
        // The header is static; there is nothing to bind.
    }
    /**
     * Declared inner, so each holder keeps a reference to the component that created it, although
     * the holder uses nothing from it.
     */
    inner class VipHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    /**
     * Has no fields; an instance carries no data into the bind.
     */
    class VipHeaderModel

}
