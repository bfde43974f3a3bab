/*
 * Runs a two-step purchase: processPurchase asks the server for an order record, and a positive
 * order id is stored on the product and handed with a DeveloperPayload to the subclass's
 * doPurchase. Subclasses supply the token, the user id and the store-specific doPurchase, then
 * call back into the handle, notify and report methods as the store flow goes on. All listener
 * callbacks except onOrderStart and onOrderError are posted to the main looper. Clicks, successes
 * and failures are also logged through a PaymentTracker, and network subscriptions run on
 * AsyncSchedulers and are gathered in one CompositeDisposable.
 */
package com.lorrenia.quasato.purchase.pay.base

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.device.DeviceInfo
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.purchase.user.PurchaseUserHelper
import com.lorrenia.quasato.purchase.network.HttpClient
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse
import com.lorrenia.quasato.purchase.pay.PurchaseReporter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base purchase flow: requests an order from the server, hands it to [doPurchase]
 * and reports progress to the listeners on the main thread.
 */
abstract class PaymentProcessor {
    companion object

    interface OrderListener {
        fun onOrderStart()
        fun onOrderSuccess(orderId: Long)
        fun onOrderError(errorCode: Int, errorMessage: String?)
    }

    interface ProductListener {
        fun onProductError(errorCode: Int, errorMessage: String?)
        fun onProductClick(product: Product)
    }

    interface PurchaseListener {
        fun onPurchaseReady(product: Product)
        fun onPurchaseError(errorCode: Int, errorMessage: String?)
        fun onPurchaseResult(product: Product, orderId: Long)
    }

    /**
     * Store-side proof of a purchase, forwarded field by field to the order-record request; when
     * processPurchase gets no PurchaseInfo, all three are sent as null.
     */
    class PurchaseInfo(
        val receipt: String?,
        val signature: String?,
        val transactionId: String?)

    /**
     * Listeners are optional, and events for a null listener are dropped.
     */
    var orderListener: OrderListener? = null
    var productListener: ProductListener? = null
    var purchaseListener: PurchaseListener? = null
    abstract fun doPurchase(product: Product, developerPayload: DeveloperPayload)
    abstract val token: String
    abstract val userId: String
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }
    /**
     * Set only when the server returns a positive order id; trackPayment2 reads its orderId for
     * failure reports.
     */
    var pendingProduct: Product? = null
    private val errorCode = 10689
    private val noOrderId = -1L
    /**
     * Made on first use. The tracker's label is the store platform that the purchase is reported
     * under.
     */
    private val tracker by lazy {
        PaymentTracker(PurchaseReporter.platform())
    }
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val errorMessage = "Order id is wrong"
    /**
     * Calls onOrderStart on the caller's thread and then subscribes the order-record request; the
     * click is logged right after subscribing, without waiting for the reply.
     */
    fun processPurchase(product: Product, purchaseInfo: PurchaseInfo? = null) {
        orderListener?.onOrderStart()
        val callback = object : ApiCallback<RecordPaymentResponse>() {

            override fun onSuccess(data: RecordPaymentResponse) {
                handleResponse(data)
            }

            private fun handleResponse(response: RecordPaymentResponse) {
                // Success needs dm_error 0 and a data order_id above 0. For example, dm_error 0
                // with order_id 0 gives onOrderError(0, "Order id is wrong") with the product's
                // current orderId, which defaults to 0.
                if (response.dm_error == 0) {
                    response.data?.let {
                        if (it.order_id > 0) {
                            product.orderId = response.data!!.order_id
                            pendingProduct = product
                            handleSuccess(product)
                        } else {
                            handleOrderError(response.dm_error,
                                errorMessage,
                                product.orderId
                            )
                        }
                    } ?: let {
                        handleOrderError(response.dm_error,
                            errorMessage,
                            product.orderId
                        )
                    }

                } else {
                    handleOrderError(response.dm_error, response.error_msg, product.orderId)
                }
            }

            override fun onError(code: Int, msg: String?) {
                handleOrderError(code, msg, product.orderId)
            }

            // -1 stands in the code slot for a network failure, so it can be told apart from a
            // server error code.
            override fun onNetworkError() {
                handleOrderError(
                    -1,
                    HttpClient.networkErrorMessage(),
                    product.orderId
                )
            }
            override fun onComplete() {}
        }
        HttpClient.PAYAPI
            .getPurchaseRecord(
                token,
                userId,
                product.productId,
                purchaseInfo?.receipt,
                purchaseInfo?.signature,
                purchaseInfo?.transactionId,
                DeviceInfo.versionCode(),
                DeviceInfo.channel())
            .subscribeOn(AsyncSchedulers.getScheduler())
            .subscribe(callback)
        // Kept so this request can be disposed together with the other subscriptions.
        addDisposable(callback.disposable)
        tracker.logProductClick(product)
    }

    /**
     * Posts onOrderSuccess to the main thread but calls doPurchase on the current thread. The
     * payload's user id comes from PurchaseUserHelper, not from the abstract userId property.
     */
    fun handleSuccess(product: Product) {
        handler.post {
            orderListener?.onOrderSuccess(product.orderId)
        }
        doPurchase(product,
            DeveloperPayload(userId = PurchaseUserHelper.userId(),
                orderId = product.orderId,
                activityName = product.activityName,
                activityTag = product.activityTag))
    }

    fun notifyProductClick(product: Product) {
        handler.post {
            productListener?.onProductClick(product)
        }
    }

    fun notifyPurchaseResult(product: Product, orderId: Long) {
        handler.post {
            purchaseListener?.onPurchaseResult(product = product, orderId = orderId)
        }
    }

    /**
     * Logs purchase_success with the price and currency, and reports the same sale to
     * PurchaseReporter under the store platform.
     */
    fun reportPurchaseSuccess(product: Product, orderId: Long) {
        logPurchaseSuccess(price = product.price, currency = product.currency)
        PurchaseReporter.report(PurchaseReporter.platform(),
            product.price,
            product.productId,
            product.currency)
    }
    fun logOrderResult(gpaOrderId: String) {
        tracker.logPurchaseResult(gpaOrderId)
    }

    private fun logPurchaseSuccess(price: Double, currency: String) {
        tracker.logPurchaseSuccess(price, currency)
    }

    /**
     * Calls onOrderError directly on the current thread rather than posting it, then logs the
     * failure under the label get_order_id.
     */
    fun handleOrderError(code: Int, msg: String?, orderId: Long) {
        orderListener?.onOrderError(code, msg)
        logPaymentEvent("get_order_id", code, msg ?: "", orderId)
    }

    /**
     * Reports a store-side failure: posts onProductError, sends a trackPayment record to the
     * server and logs the failure under sdk_purchase.
     */
    fun handlePurchaseError(code: Int, msg: String?, orderId: Long) {
        handler.post {
            productListener?.onProductError(code, msg)
        }
        trackPayment2(code)
        logPaymentEvent("sdk_purchase", code, msg, orderId)
    }

    /**
     * Uses pendingProduct's orderId, or -1 when no order was obtained, rather than a caller's
     * orderId. Both the result and any error are ignored.
     */
    private fun trackPayment2(code: Int) {
        HttpClient.PAYAPI
            .trackPayment(DeviceInfo.versionCode(), DeviceInfo.channel(),
                TrackPaymentBody(pendingProduct?.orderId ?: noOrderId, code))
            .subscribeOn(AsyncSchedulers.getScheduler())
            .subscribe({}, {})
            .apply {
                addDisposable(this)
            }
    }

    /**
     * Posts onPurchaseError to the main thread and logs the failure under check_order.
     */
    fun handleCheckOrderResult(product: Product, code: Int, msg: String?, orderId: Long) {
        handler.post {
            purchaseListener?.onPurchaseError(code, msg)
        }
        logPaymentEvent("check_order", code, msg, orderId)
    }

    private fun logPaymentEvent(function: String, code: Int, msg: String?, orderId: Long) {
        tracker.logPurchaseFail(function, code, msg, orderId)
    }

    /**
     * Posts onPurchaseReady for the product to the main thread.
     */
    fun notifyProductReadyError(product: Product) {
        handler.post {
            purchaseListener?.onPurchaseReady(product = product)
        }
    }
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Exposes the main-looper Handler that every posted listener callback goes through.
     */
    fun getHandlerInstance(): Handler {
        return handler
    }
}
