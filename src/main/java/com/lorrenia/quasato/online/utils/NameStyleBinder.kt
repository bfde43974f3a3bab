package com.lorrenia.quasato.online.utils

import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** Gives a user's name in a room list its plain style: the given colour. */
object NameStyleBinder {
    @JvmStatic
    fun bind(view: TextView, info: UserInfo?, colorRes: Int) {
        view.setTextColor(ResourceUtils.getColor(colorRes))
    }
}
