/*
 * A card view that shows one VIP privilege, with its icon, name and level, and opens the
 * privilege's deep link when tapped. It inflates its layout into itself; bindPrivilege fills the
 * views and stores the bean that the click handler reads.
 */
package com.lorrenia.voicex.user.privilege

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.view.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.voicex.user.bean.VipPrivilegeBean

class VipPrivilegeView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var privilegeBean: VipPrivilegeBean? = null

    private val ivPrivilegeIcon: ImageView by bindView(R.id.privilege_icon)
    private val tvPrivilegeName: TextView by bindView(R.id.privilege_name)
    private val tvPrivilegeLevel: TextView by bindView(R.id.privilege_level)

    init {
        LayoutInflater.from(context).inflate(R.layout.user_vip_privilege_item, this, true)
        // The bean is read when the click happens, so taps before bindPrivilege do nothing.
        setOnClickListener {
            privilegeBean?.let {
                Router.openLink(context, it.deepLink)
            }
        }
    }

    /**
     * Can be called again to rebind the view; the newest bean replaces the earlier one for clicks.
     */
    fun bindPrivilege(privilegeBean: VipPrivilegeBean) {
        this.privilegeBean = privilegeBean
        tvPrivilegeName.text = privilegeBean.name
        tvPrivilegeLevel.text = privilegeBean.level
        GlideImageLoader.with(context)
                .load(privilegeBean.icon)
                .into(ivPrivilegeIcon)
    }
}
