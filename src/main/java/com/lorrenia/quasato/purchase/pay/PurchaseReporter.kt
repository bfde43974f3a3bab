package com.lorrenia.quasato.purchase.pay

import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.state.StateManager

/** Reports a completed purchase (its price, product and currency) as a revenue event. */
object PurchaseReporter {
    @JvmStatic
    fun platform(): String = "google_play"

    @JvmStatic
    fun report(platform: String, price: Double, productId: String, currency: String) {
        AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId, "purchase_revenue", productId,
            StateManager.getInstance().sessionId, hashMapOf<String, Any>("platform" to platform, "price" to price, "currency" to currency))
    }
}
