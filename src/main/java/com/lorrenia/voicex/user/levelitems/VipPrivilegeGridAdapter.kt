/*
 * Embeds a three-column grid of privileges as a single row of an outer list. getViewHolder builds
 * a bare RecyclerView with 12dp side margins, and the holder adds a spacing decoration once.
 * onBindData then installs a new GridLayoutManager and a new LegoAdapter that holds
 * VipPrivilegeItemAdapter, and commits the model's list to it. Nested scrolling is turned off, so
 * the grid does not scroll on its own inside the outer list.
 */
package com.lorrenia.voicex.user.levelitems

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.voicex.user.bean.VipPrivilegeBean

class VipPrivilegeGridAdapter: LegoComponent<VipPrivilegeGridAdapter.VipPrivilegeGridViewHolder, VipPrivilegeGridAdapter.VipPrivilegeGridModel>() {
    companion object {}

    override fun getViewHolder(vp: ViewGroup): VipPrivilegeGridViewHolder {
        val context = vp.context
        val view = RecyclerView(context)
        // MarginLayoutParams is used so that the outer list honours the start and end margins when
        // it lays out this row.
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = DensityUtils.dp2px(12f)
            marginEnd = DensityUtils.dp2px(12f)
        }
        return VipPrivilegeGridViewHolder(view)
    }

    override fun onBindData(viewHolder: VipPrivilegeGridViewHolder, data: VipPrivilegeGridModel) {
        viewHolder.recyclerView.run {
            // Every bind replaces the layout manager and the adapter, so a reused holder keeps
            // nothing of its previous grid.
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 3)
            val privilegeAdapter = LegoAdapter().apply {
                register(VipPrivilegeItemAdapter())
            }
            adapter = privilegeAdapter
            privilegeAdapter.commitData(data.privilegeList)
        }
    }

    class VipPrivilegeGridViewHolder(val recyclerView: RecyclerView): RecyclerView.ViewHolder(recyclerView){
        /**
         * The decoration is added once per holder. Adding it on bind would stack another set of
         * offsets each time.
         */
        init {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // Assumes 3 columns, matching the GridLayoutManager span of 3 set on bind;
                    // change both together. For example, position 4 is column 1 of the second row,
                    // so it gets a 17dp top and a 12dp right offset.
                    val columnIndex = position % 3
                    // Positions 0 to 2 form the first row and get no top offset.
                    if(position > 2) {
                        outRect.top = DensityUtils.dp2px(17f)
                    }
                    // The third column gets no right offset, so the last cell ends flush with the
                    // row's end margin.
                    outRect.right = if(columnIndex == 2) 0 else DensityUtils.dp2px(12f)
                }
            })
        }
    }
    class VipPrivilegeGridModel(
        val privilegeList: List<VipPrivilegeBean>
    )
}
