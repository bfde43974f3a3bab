package com.lorrenia.quasato.purchase.pay.manager

import android.app.Activity
import android.content.Intent
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.gson.Gson
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.purchase.pay.base.DeveloperPayload
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.user.PurchaseUserHelper
import com.lorrenia.quasato.user.UserPrefs

/**
 * The store step of the purchase flow: after the server's order, the store takes the payment; a
 * paid purchase goes back to the server with its receipt, and once the server orders it again the
 * store's copy is consumed and the purchase reported. "Login" is the connection to the store.
 */
class PaymentManager(private val activity: Activity) : PaymentProcessor(), BillingProcessor.IBillingHandler {

    private val billing = BillingProcessor(activity, this)
    private var skuMissing = false

    override val token: String
        get() = UserPrefs.oauthToken
    override val userId: String
        get() = PurchaseUserHelper.userId()

    init {
        billing.initialize()
    }

    fun isLogin(): Boolean = billing.isInitialized

    fun login() = billing.initialize()

    fun getProductDetails(productId: String?): SkuDetails? = productId?.let { billing.getPurchaseListingDetails(it) }

    /** A product of the server is missing from the store; logged once. */
    fun setSkuMissing(missing: Boolean) {
        if (missing && !skuMissing) {
            AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId, "purchase_sku_missing", "",
                StateManager.getInstance().sessionId, null)
        }
        skuMissing = missing
    }

    override fun doPurchase(product: Product, developerPayload: DeveloperPayload) {
        val owned = billing.getPurchaseTransactionDetails(product.productId)
        if (owned != null) {
            // paid in the store and ordered by the server with its receipt
            billing.consumePurchase(product.productId)
            notifyPurchaseResult(product, product.orderId)
            reportPurchaseSuccess(product, product.orderId)
            logOrderResult(owned.orderId)
        } else if (!billing.purchase(activity, product.productId, Gson().toJson(developerPayload))) {
            handlePurchaseError(-1, "store not connected", product.orderId)
        }
    }

    /** The store's paid purchases that were not consumed go to the server again. */
    fun restorePurchases() {
        billing.listOwnedProducts().forEach { processPurchase(Product(it.productId), purchaseInfo(it)) }
    }

    fun onHidden() = restorePurchases()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billing.handleActivityResult(requestCode, resultCode, data)
    }

    private fun purchaseInfo(details: TransactionDetails) =
        PurchaseInfo(details.purchaseToken, details.signature, details.orderId)

    override fun onProductPurchased(productId: String, details: TransactionDetails) {
        val product = pendingProduct?.takeIf { it.productId == productId } ?: Product(productId)
        processPurchase(product, purchaseInfo(details))
    }

    override fun onPurchaseHistoryRestored() = restorePurchases()

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        handlePurchaseError(errorCode, error?.message, pendingProduct?.orderId ?: -1L)
    }

    override fun onBillingInitialized() {}
}
