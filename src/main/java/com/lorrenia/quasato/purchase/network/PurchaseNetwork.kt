package com.lorrenia.quasato.purchase.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the payment and banner API services, each made on first use. */
object PurchaseNetwork {
    private val paymentService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(PaymentApi::class.java)
    }
    private val bannerService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(BannerApi::class.java)
    }

    @JvmStatic
    fun getPaymentApi(): PaymentApi = paymentService

    @JvmStatic
    fun getBannerApi(): BannerApi = bannerService

    /** What a failed product load is logged with. */
    @JvmStatic
    fun getNetworkErrorMessage(): String = "network error"
}
