package com.lorrenia.quasato.purchase.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

/** Holds the payment and banner API services, each made on first use. */
object PurchaseNetwork {
    private val paymentApi by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(PaymentApi::class.java)
    }
    private val bannerApi by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(BannerApi::class.java)
    }

    @JvmStatic
    fun getPaymentApi(): PaymentApi = paymentApi

    @JvmStatic
    fun getBannerApi(): BannerApi = bannerApi

    /** What a failed product load is logged with. */
    @JvmStatic
    fun getNetworkErrorMessage(): String = "network error"
}
