package com.lorrenia.quasato.purchase.activity.google

import com.anjlab.android.iab.v3.SkuDetails
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse

class GoogleRechargeModels {
    /** One row of the recharge page: the server's goods and, when the store lists it, its store details. */
    class GoogleRechargeItem(
        val diamonds: String,
        val extraDiamonds: String,
        val formattedPrice: String,
        val firstTimeCharge: Boolean,
        val goods: ProductResponse.DataBean.GoodsBean,
        val details: SkuDetails?
    )
}
