/*
 * Declares the contract between the Google recharge screen and its presenter: the view adds
 * order-success and banner display to the shared recharge view, and the presenter adds item
 * clicks, activity results and teardown.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.Context
import android.content.Intent
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.activity.base.RechargeContract
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor

class GoogleRechargeContract {

    interface View2 : RechargeContract.View {
        /**
         * Receives the order id passed to onPurchaseResult.
         */
        fun showRechargeSuccess(time: Long)
        fun showBanners(bannerList: List<BannerBean>)
    }

    abstract class BasePresenter<V : View2>(context: Context) :
        RechargeContract.Presenter<V>(context) {
        /**
         * The purchase info may be omitted; GoogleRechargePresenter passes it to PaymentManager
         * together with the Product it builds from the item.
         */
        abstract fun onProductItemClick(
            item: GoogleRechargeModels.GoogleRechargeItem,
            info: PaymentProcessor.PurchaseInfo? = null
        )

        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        abstract fun onDestroy()
    }
}
