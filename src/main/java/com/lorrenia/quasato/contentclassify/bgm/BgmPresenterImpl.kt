/*
 * Presenter of the prop page. handleIntent parses the prop id. loadDetail fetches that prop's
 * detail on an IO thread and delivers it to the view on the main thread. canShoot gates shooting
 * on device support. The request is registered through addDisposable.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.content.Intent
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.bgm.contract.BgmPresenter
import com.quasato.lorrenia.capturefacade.CaptureFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the prop named by the intent's key_props_id from the API; a missing id closes the page.
 */
class BgmPresenterImpl : BgmPresenter() {
    private var propsId: Long = 0

    override fun handleIntent(intent: Intent?) {
        // An absent or non-numeric extra yields 0, so "abc" becomes 0, and loadDetail then reports
        // the prop as not found.
        propsId = intent?.getStringExtra("key_props_id")?.toLongOrNull() ?: 0L
    }

    override fun loadDetail() {
        // Negative ids are rejected here as well as 0.
        if (propsId <= 0) {
            view?.showToastAndFinish(ResourceUtils.getString(R.string.props_not_found))
            return
        }
        view?.showLoading()
        addDisposable(QuasaToApplication.getApplicationComponent().apiClient().getService().getPropsDetail(propsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onDetailLoaded(it) }, {
                // The second argument is true only when no network is available, which lets the
                // view tell offline apart from a server failure.
                view?.showError(ResourceUtils.getString(R.string.props_load_failed), !NetworkUtils.isNetworkAvailable())
            }))
    }

    /**
     * A false result has already shown the not-supported dialog, so the caller only needs to stop.
     */
    override fun canShoot(): Boolean {
        if (CaptureFacade.isPropsSupported()) return true
        view?.showNotSupportedDialog()
        return false
    }
}
