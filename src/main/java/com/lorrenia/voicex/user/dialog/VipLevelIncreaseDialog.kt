/*
 * Shows a full-screen VIP level-up dialog with the current VIP level and a three-column grid of
 * privileges. One-time setup happens in onCreate, which Dialog runs on the first show: the close
 * button, the level view sizing, and the LegoAdapter with its VipPrivilegeAdapter. show then
 * pushes data.crtLevel and data.datas on every call.
 */
package com.lorrenia.voicex.user.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.VipLevelView
import com.lorrenia.voicex.user.bean.VipLevelIncreaseBean
import com.lorrenia.voicex.user.levelitems.VipPrivilegeAdapter

/**
 * vip level increase
 *
 *
 */
class VipLevelIncreaseDialog(
    ctx: Context,
    private val data: VipLevelIncreaseBean
) : Dialog(ctx, R.style.levelDialogStyle) {

    private val vipLevelView: VipLevelView by bindView(R.id.vip_level)

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    private val adapter = LegoAdapter()

    private val ivClose: View by bindView(R.id.close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setupWindow()
        setContentView(R.layout.user_dialog_vip_level_increase)

        ivClose.setOnClickListener { dismiss() }

        vipLevelView.setVipRootHeight(19.0f)
        vipLevelView.setTextSize(15.0f)

        // Registered in onCreate, before show commits any data.
        adapter.register(VipPrivilegeAdapter())
        // Three items per row, so seven privileges fill three rows with one item on the last.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter

    }

    override fun show() {
        // super.show() comes first so onCreate has bound the views and set up the adapter before
        // data arrives.
        super.show()
        vipLevelView.setVipLevel(data.crtLevel)
        adapter.commitData(data.datas)
    }


    private fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
