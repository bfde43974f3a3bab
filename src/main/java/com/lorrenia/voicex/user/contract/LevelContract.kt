package com.lorrenia.voicex.user.contract

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.voicex.user.bean.LevelDataBean

/**
 * User level
 *
 *
 */
class LevelContract {

    interface LevelView : BaseDetailCallback {

        /**
         * levelTasks is typed as Any, so the view decides how to render each task item.
         */
        fun showLevelData(levelData: LevelDataBean, levelTasks: List<Any>?)

        fun showLoading()

        fun showEmpty() {}

        fun showError()
    }

    /**
     * A presenter bound to a LevelView. loadData is the single entry point for fetching level
     * data.
     */
    abstract class LevelPresenter : MvpPresenter<LevelView>() {
        /**
         * 加载资料
         */
        abstract fun loadData()

    }
}
