package com.lorrenia.quasato.contentclassify.bgm.contract

import android.content.Intent
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel

/** A page of what videos were made with (a prop): its detail T, loading and errors. */
interface BgmView<T> {
    fun onDetailLoaded(model: T)
    fun showLoading()
    fun showError(msg: String, networkError: Boolean?)
    fun showToastAndFinish(toast: String?)
    fun showNotSupportedDialog()
}

abstract class BgmPresenter : MvpPresenter<BgmView<RecordingVideoDetailResponseModel>>() {
    abstract fun handleIntent(intent: Intent?)
    abstract fun loadDetail()

    /** Whether this device can shoot with the prop; tells the view when it cannot. */
    abstract fun canShoot(): Boolean
}
