package com.lorrenia.quasato.purchase

import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.purchase.activity.google.GoogleRechargeActivity

/** Registers the purchase pages opened by link (QuasaToUtils.openRecharge: imy://recharge) with the Router. */
object PurchaseRoutes {
    @JvmStatic
    fun register() {
        Router.register("recharge", GoogleRechargeActivity::class.java)
    }
}
