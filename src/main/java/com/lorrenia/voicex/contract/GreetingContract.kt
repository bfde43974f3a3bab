package com.lorrenia.voicex.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.voicex.bean.GreetingItemResponse

interface GreetingContract {

    interface GreetingView {
        /** isFirst: the load that opened the picker (true) or a reload (false) */
        fun onGreetingsLoaded(response: GreetingItemResponse?, isFirst: Boolean)
    }

    abstract class GreetingPresenter : MvpPresenter<GreetingView>() {
        abstract fun loadData(refresh: Boolean)
    }
}
