/*
 * Drives the Google recharge screen: it fetches the server's goods list, pairs each entry with
 * store details from PaymentManager, and hands the resulting rows to the view, falling back to
 * server-only prices after three seconds. Item clicks turn a row into a Product and start a
 * purchase through the same manager. The init block wires order, product and purchase listeners
 * that toggle the loading indicator, report success, or toast error codes. The goodsList, loading
 * and skuMissing fields are shared by the network callback, the row builders and the listeners.
 * loadPageData starts the product, banner and restore requests together.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ContextUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.general.bean.BannerResponse
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.activity.base.throwable.GoogleDeviceLimitException
import com.lorrenia.quasato.purchase.dialog.PurchaseDialogs
import com.lorrenia.quasato.purchase.network.PurchaseNetwork
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.manager.PaymentManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.text.DecimalFormat

/**
 * hostActivity is the context for the base presenter, the owner of PaymentManager and the parent
 * of the login dialog.
 */
class GoogleRechargePresenter(val hostActivity: Activity) :
    GoogleRechargeContract.BasePresenter<GoogleRechargeContract.View2>(hostActivity) {

    override fun getViewClass(): Class<GoogleRechargeContract.View2> {
        return GoogleRechargeContract.View2::class.java
    }

    /**
     * Created on first use, which is the init block, so the manager exists as soon as the
     * presenter is constructed.
     */
    private val payManager: PaymentManager by lazy { PaymentManager(hostActivity) }
    /**
     * True while a goods-building pass runs; it blocks a second overlapping pass and mutes the
     * generic product-error toast during that pass.
     */
    private var loading = false
    /**
     * Set by the first product that has no store details, so PaymentManager is told through
     * setSkuMissing at most once per presenter.
     */
    private var skuMissing = false

    override fun onProductItemClick(
        item: GoogleRechargeModels.GoogleRechargeItem,
        info: PaymentProcessor.PurchaseInfo?
    ) {
        // If the user is not logged in, only a toast is shown. If the row has no store details,
        // for example a row built by the fallback, a toast is shown and the rows are rebuilt
        // instead of buying.
        if (payManager.isLogin()) {
            // A goods entry without a product id is ignored and gives no feedback.
            val productId = item.goods.product ?: return
            val details = item.details
            if (details != null) {
                // A missing price or currency becomes 0.0 or an empty string rather than stopping
                // the purchase.
                val product = Product(
                    productId, details.priceValue ?: 0.0, details.currency ?: "",
                    item.goods.activity_name, item.goods.activity_tag
                )
                payManager.processPurchase(product, info)
            } else {
                ToastUtils.show(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                loadGoodsWithTimeout()
            }
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.purchase_google_service_wrong_check_login))
        }
    }

    override fun loadPageData() {
        loadChargeProducts()
        loadBanners()
        restorePurchases()
    }

    fun loadChargeProducts() {
        // ProductResponseChecker turns a non-zero dm_error into a stream error, so only a response
        // without an error code reaches the success branch.
        addDisposable(PurchaseNetwork.getPaymentApi().getChargeProduct(
            AppConfig.getCountryCode(),
            AppConfig.getLanguageCode()
        )
            .flatMap(ProductResponseChecker, true)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe({
                // This is stored even when it is null; the row builders then treat it as an empty
                // list.
                goodsList = it.data?.goods
                loadGoodsWithTimeout()
            }, {
                // The device-limit case is shown as a view error. Every other failure only goes to
                // logOrderResult with -1 and the network error message.
                if (it is GoogleDeviceLimitException) {
                    getView()?.showError(ResourceUtils.getString(R.string.purchase_device_account_limit))
                } else {
                    logOrderResult(-1, PurchaseNetwork.getNetworkErrorMessage())
                }
            }))
    }

    fun loadBanners() {
        val observer = object : ApiCallback<BannerResponse>() {
            override fun onApiSuccess(model: BannerResponse) {
                // Banners are shown only for a non-null, non-empty list; API and network errors
                // are ignored.
                model.items?.let {
                    if (it.isNotEmpty()) {
                        getView()?.showBanners(it)
                    }
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetError() {
            }
        }
        PurchaseNetwork.getBannerApi().getRechargeBanner()
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(observer)
        // The callback's disposable is registered after subscribe so that it is disposed along
        // with the presenter's other subscriptions.
        addDisposable(observer.getDisposable())
    }

    private var goodsList: List<ProductResponse.DataBean.GoodsBean>? = null
    /**
     * Builds rows with store details through AsyncSchedulers and also posts a three-second
     * fallback that shows server-only rows. A call made while loading is true returns at once.
     */
    private fun loadGoodsWithTimeout() {
        if (loading) return
        loading = true
        addDisposable(
            Observable.just<List<ProductResponse.DataBean.GoodsBean>>(goodsList.orEmpty())
                .map { goods ->
                    goods.map { buildGoodsItem(it) }.toMutableList()
                }
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe({
                    loading = false
                    // Cancels the pending fallback so that it cannot overwrite rows that already
                    // carry store details.
                    mainHandler.removeCallbacksAndMessages(null)
                    setGoodsList(it)
                }, {
                    loading = false
                    setGoodsList(buildGoodsItems())
                })
        )
        // Show the server prices if the store details do not arrive in time.
        mainHandler.postDelayed({
            setGoodsList(buildGoodsItems())
        }, 3000L)
    }

    // Builds the items from the server data alone, without store details.
    private fun buildGoodsItems(): List<Any> {
        var items: List<Any> = ArrayList<Any>()
        val goods = goodsList
        if (goods != null) {
            items = goods.map {
                // The diamond text excludes the bonus. For example, diamonds 120 with
                // extra_diamonds 20 shows "100" and "+20 " followed by the bonus label; with no
                // bonus the label is an empty string.
                val diamonds = (it.diamonds - it.extra_diamonds).toString()
                val extraDiamonds =
                    if (it.extra_diamonds > 0) "+" + it.extra_diamonds + " " + ResourceUtils.getString(R.string.purchase_recharge_bonus) else ""
                val firstTimeCharge = !it.activity_name.isNullOrEmpty() &&
                        !it.activity_name.equals("FirstTimeCharge", ignoreCase = true)
                // The server price is formatted with two decimals. For example, currency USD and
                // price 4.5 give "USD 4.50".
                val formattedPrice = it.currency + " " + DecimalFormat("0.00").format(it.price)
                GoogleRechargeModels.GoogleRechargeItem(
                    diamonds,
                    extraDiamonds,
                    formattedPrice,
                    firstTimeCharge,
                    it,
                    null
                )
            }.toMutableList()
        }
        return items
    }

    private fun buildGoodsItem(it: ProductResponse.DataBean.GoodsBean): Any {
        // Null details mean the store has no entry for this product. The first such case sets
        // skuMissing and reports it to PaymentManager.
        val details = payManager.getProductDetails(it.product)
        if (details == null && !skuMissing) {
            skuMissing = true
            payManager.setSkuMissing(skuMissing)
        }
        val diamonds = (it.diamonds - it.extra_diamonds).toString()
        val extraDiamonds =
            if (it.extra_diamonds > 0) "+" + it.extra_diamonds + " " + ResourceUtils.getString(R.string.purchase_recharge_bonus) else ""
        val firstTimeCharge = !it.activity_name.isNullOrEmpty() &&
                !it.activity_name.equals("FirstTimeCharge", ignoreCase = true)
        // The store's price text is preferred; otherwise the server price is used in the same
        // format as buildGoodsItems.
        val formattedPrice = details?.priceText
            ?: (it.currency + " " + DecimalFormat("0.00").format(it.price))
        return GoogleRechargeModels.GoogleRechargeItem(
            diamonds,
            extraDiamonds,
            formattedPrice,
            firstTimeCharge,
            it,
            details
        )
    }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The listeners are attached at construction so that callbacks from purchases started by
     * onProductItemClick or restorePurchases reach this presenter.
     */
    init {
        payManager.orderListener = (object : PaymentProcessor.OrderListener {
            override fun onOrderSuccess(orderId: Long) {
                getView()?.hideLoading()
            }

            override fun onOrderError(code: Int, message: String?) {
                getView()?.hideLoading()
                // Code 114 gets its own toast. Any other code shows the generic failure text with
                // the code and the order suffix.
                if (handleRechargeError(code)) return
                ToastUtils.show(
                    ResourceUtils.getString(R.string.purchase_recharge_fail, code) +
                            getOrderFailSuffix()
                )
            }

            override fun onOrderStart() {
                getView()?.showLoading()
            }
        })
        payManager.productListener = (object : PaymentProcessor.ProductListener {

            override fun onProductClick(product: Product) {

            }

            override fun onProductError(code: Int, message: String?) {
                if (handleRechargeError(code)) return
                // While a goods-building pass runs, product errors show no generic toast, although
                // handleRechargeError still runs first.
                if (!loading) {
                    ToastUtils.show(
                        ResourceUtils.getString(R.string.purchase_recharge_fail, code) +
                                getProductFailSuffix()
                    )
                }
            }
        })
        payManager.purchaseListener = (object : PaymentProcessor.PurchaseListener {
            override fun onPurchaseReady(product: Product) {
                getView()?.showLoading()
            }

            override fun onPurchaseResult(product: Product, orderId: Long) {
                getView()?.hideLoading()
                getView()?.showRechargeSuccess(orderId)
            }

            override fun onPurchaseError(code: Int, message: String?) {
                getView()?.hideLoading()
                // The dialog appears only while the activity is still valid. Its positive button
                // calls payManager.login() and its negative button does nothing.
                if (!ContextUtils.isInvalid(hostActivity)) {
                    PurchaseDialogs.showPermissionDeniedDialog(hostActivity, DialogInterface.OnClickListener { _, _ ->
                        payManager.login()
                    }, DialogInterface.OnClickListener { _, _ ->

                    }).show()
                }
            }
        })
    }

    // Error 114 has its own message instead of the generic failure toast.
    private fun handleRechargeError(code: Int): Boolean {
        if (code == 114) {
            val errorMessage = ResourceUtils.getString(R.string.recharge_failed_114)
            ToastUtils.show(errorMessage)
            return true
        }
        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // PaymentManager is told about the change before the base presenter handles it.
        payManager.onHidden()
        super.onHiddenChanged(hidden)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every request code is forwarded unfiltered to PaymentManager.
        payManager.onActivityResult(requestCode, resultCode, data)
    }

    fun restorePurchases() {
        payManager.restorePurchases()
    }

    /**
     * Teardown runs restorePurchases once more through restorePurchasesAfterDestroy.
     */
    override fun onDestroy() {
        restorePurchasesAfterDestroy()
    }

    private fun restorePurchasesAfterDestroy() {
        restorePurchases()
    }

    // Turns error codes in the response into stream errors; 10511 means the device account limit.
    private object ProductResponseChecker : Function<ProductResponse, Observable<ProductResponse>> {

        /**
         * A zero code passes the response through unchanged. Otherwise error_msg becomes the
         * exception message, and for 10511 the code is kept in the exception as well.
         */
        override fun apply(it: ProductResponse): Observable<ProductResponse> {
            return if (it.dm_error != 0) {
                if (it.dm_error == 10511) {
                    Observable.error(GoogleDeviceLimitException(it.dm_error, it.error_msg))
                } else {
                    Observable.error(Exception(it.error_msg))
                }
            } else Observable.just(it)
        }
    }
}
