/*
 * Pairs a view for VIP level data and for loading, empty and error states with a presenter whose
 * loadData starts the fetch.
 */
package com.lorrenia.voicex.user.contract

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.voicex.user.bean.VipLevelDataBean

/**
 * vip level contract
 *
 *
 */
class VipLevelContract {

    interface VipLevelView2 : BaseDetailCallback {

        fun showLevelData(levelData: VipLevelDataBean, levelTasks: List<Any>?)

        fun showLoading()

        /**
         * Has an empty default body, so implementations need not override it.
         */
        fun showEmpty() {}

        fun showError()
    }

    abstract class VipLevelPresenter : MvpPresenter<VipLevelView2>() {

        abstract fun loadData()

    }
}
