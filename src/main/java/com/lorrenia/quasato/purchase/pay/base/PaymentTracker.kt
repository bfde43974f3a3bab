/*
 * Sends purchase-flow events to AnalyticsTracker, stamping each one with the user id and session
 * id read from StateManager at the moment of the call. Each method logs one event name with a
 * label: the product id for clicks, the platform for successes, the failing step's name for
 * failures and the store order id for results. Only success and failure events carry extra
 * parameters.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.AnalyticsTracker

/**
 * platform is the label on purchase_success events (the store platform, PurchaseReporter.platform()).
 */
class PaymentTracker(private val platform: String) {

    fun logProductClick(product: Product) {
        AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId,
            "click_product",
            product.productId,
            StateManager.getInstance().sessionId,
            null)
    }

    fun logPurchaseSuccess(price: Double, currency: String) {
        AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId,
            "purchase_success",
            platform,
            StateManager.getInstance().sessionId,
            hashMapOf<String, Any>().apply {
                put("priceValue", price)
                put("currency", currency)
            })
    }

    /**
     * Every parameter value is a string: code and orderId are converted, and a null msg becomes an
     * empty string.
     */
    fun logPurchaseFail(function: String, code: Int, msg: String?, orderId: Long) {
        AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId,
            "purchase_fail",
            function,
            StateManager.getInstance().sessionId,
            hashMapOf<String, String>().apply {
                put("code", code.toString())
                put("msg", msg ?: "")
                put("orderid", orderId.toString())
            })
    }

    fun logPurchaseResult(gpaOrderId: String) {
        AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId,
            "purchase_result",
            gpaOrderId,
            StateManager.getInstance().sessionId,
            null)
    }
}
