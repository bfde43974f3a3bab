package com.lorrenia.quasato.general.view.taillight

import android.graphics.Color
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.UserManager

/** The tail lights of a user: VIP level first, then user level; a level of 0 or less gets none. */
object TailLightFactory {

    private val VIP_COLOR = Color.parseColor("#FFF5A623")
    private val LEVEL_COLOR = Color.parseColor("#FF8153E7")

    @JvmStatic
    fun create(vipLevel: Int, userLevel: Int): List<TailLight> {
        val lights = ArrayList<TailLight>(2)
        if (vipLevel > 0) lights.add(TailLight("VIP$vipLevel", VIP_COLOR))
        if (userLevel > 0) lights.add(TailLight("Lv.$userLevel", LEVEL_COLOR))
        return lights
    }

    /**
     * A room user's tail lights. The room's user info carries no levels, so only the current
     * user's own cached levels are known; other users get none.
     */
    @JvmStatic
    fun create(info: UserInfo?): List<TailLight> {
        if (info == null || !UserManager.isCurrentUser(info.uid.toString())) return emptyList()
        val user = UserManager.getCurrentUser() ?: return emptyList()
        return create(user.vipLevel, user.userLevel)
    }
}
