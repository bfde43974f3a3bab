/*
 * Lays out the recharge screen and hands its work to GoogleRechargePresenter. onCreate attaches
 * the view and asks for page data, and the presenter calls back with goods, banners, errors,
 * loading and success. Activity results are passed on to the presenter. Returning after a stop
 * calls onHiddenChanged(false), and onDestroy closes the dialog before the presenter is torn down
 * and detached.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.R

/** The recharge page (imy://recharge): the diamond goods on sale, bought through the store. */
class GoogleRechargeActivity : BaseActivity(), GoogleRechargeContract.View2 {

    private lateinit var presenter: GoogleRechargePresenter
    private lateinit var goodsList: LinearLayout
    private lateinit var errorText: TextView
    private lateinit var banners: View
    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_activity_google_recharge)
        goodsList = findViewById(R.id.ll_goods)
        errorText = findViewById(R.id.tv_error)
        banners = findViewById(R.id.v_banners)
        presenter = GoogleRechargePresenter(this)
        // Attaching before loading lets the presenter's callbacks reach this activity.
        presenter.attachView(this)
        presenter.loadPageData()
    }

    override fun showGoodsList(items: List<Any>) {
        goodsList.removeAllViews()
        for (item in items) {
            // Items of any other type are skipped, so only GoogleRechargeItem rows are shown.
            if (item !is GoogleRechargeModels.GoogleRechargeItem) continue
            val row = LayoutInflater.from(this).inflate(R.layout.purchase_item_goods, goodsList, false)
            row.findViewById<TextView>(R.id.tv_diamonds).text = item.diamonds
            row.findViewById<TextView>(R.id.tv_extra_diamonds).text = item.extraDiamonds
            row.findViewById<TextView>(R.id.tv_price).text = item.formattedPrice
            row.findViewById<View>(R.id.tv_first_charge).visibility = if (item.firstTimeCharge) View.VISIBLE else View.GONE
            // A tap hands that row's own item to the presenter's onProductItemClick.
            row.setOnClickListener { presenter.onProductItemClick(item) }
            goodsList.addView(row)
        }
    }

    override fun showBanners(bannerList: List<BannerBean>) {
        // Only the banner area's visibility changes here; the banner list itself is not bound.
        banners.visibility = View.VISIBLE
    }

    override fun showRechargeSuccess(time: Long) {
        ToastUtils.show(getString(R.string.purchase_recharge_success))
    }

    override fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // The dialog is made once and then reused, and it is not shown while the activity is
        // finishing.
        val dialog = loadingDialog ?: ProgressDialog(this).also { loadingDialog = it }
        if (!isFinishing) dialog.show()
    }

    override fun hideLoading() {
        // Dismissing only a dialog that is showing makes repeat calls harmless.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart follows only an onStop, so the page reloads on return but not on first start.
        presenter.onHiddenChanged(false)
    }

    override fun onStop() {
        // In the base Presenter, true triggers no load.
        presenter.onHiddenChanged(true)
        super.onStop()
    }

    override fun onDestroy() {
        // The dialog is closed first so that no window stays tied to the destroyed activity.
        hideLoading()
        presenter.onDestroy()
        presenter.detachView()
        super.onDestroy()
    }
}
