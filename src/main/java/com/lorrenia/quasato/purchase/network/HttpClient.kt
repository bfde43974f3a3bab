package com.lorrenia.quasato.purchase.network

/** The payment API service under the name the purchase flow uses. */
object HttpClient {
    @JvmField
    val PAYAPI: PaymentApi = PurchaseNetwork.getPaymentApi()

    @JvmStatic
    fun networkErrorMessage(): String = PurchaseNetwork.getNetworkErrorMessage()
}
