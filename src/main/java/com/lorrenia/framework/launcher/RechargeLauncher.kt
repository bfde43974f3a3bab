package com.lorrenia.framework.launcher

import android.content.Context
import com.lorrenia.quasato.util.QuasaToUtils

/** Opens the recharge page; source tells the page where the user came from (9: the VIP page's guide). */
object RechargeLauncher {
    @JvmStatic
    fun launch(context: Context?, source: Int) {
        QuasaToUtils.openRecharge(context, source)
    }
}
