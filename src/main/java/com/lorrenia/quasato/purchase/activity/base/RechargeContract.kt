package com.lorrenia.quasato.purchase.activity.base

import android.content.Context
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.purchase.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** What every recharge page has: its loading state, errors and the goods on sale. */
class RechargeContract {

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError(message: String)
        fun showGoodsList(items: List<Any>)
    }

    /**
     * A recharge page's presenter: holds the page (a [getViewClass]) while it is attached and the
     * subscriptions that [detachView] disposes.
     */
    abstract class Presenter<V : View>(val context: Context) {
        private var view: V? = null
        private val disposables = CompositeDisposable()

        abstract fun getViewClass(): Class<V>

        /** Loads what the page shows. */
        abstract fun loadPageData()

        fun attachView(page: Any) {
            view = getViewClass().cast(page)
        }

        fun detachView() {
            view = null
            disposables.clear()
        }

        fun getView(): V? = view

        fun addDisposable(disposable: Disposable) {
            disposables.add(disposable)
        }

        fun setGoodsList(items: List<Any>) {
            getView()?.showGoodsList(items)
        }

        /** Logs why the goods could not be loaded. */
        fun logOrderResult(code: Int, message: String) {
            AnalyticsTracker.getInstance().logEvent(StateManager.getInstance().userId, "recharge_goods_fail",
                code.toString(), StateManager.getInstance().sessionId, hashMapOf<String, Any>("msg" to message))
        }

        /** The page is loaded again when it comes back into view. */
        open fun onHiddenChanged(hidden: Boolean) {
            if (!hidden) loadPageData()
        }

        fun getOrderFailSuffix(): String = ResourceUtils.getString(R.string.purchase_recharge_fail_order)

        fun getProductFailSuffix(): String = ResourceUtils.getString(R.string.purchase_recharge_fail_store)
    }
}
