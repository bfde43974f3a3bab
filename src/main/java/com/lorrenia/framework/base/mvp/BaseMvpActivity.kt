package com.lorrenia.framework.base.mvp

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity

/**
 * A screen whose presenter it makes once, in onCreate (getPresenter() may build a new one on each
 * call, so the one made then is currentPresenter()). The presenter gets the intent and this screen
 * as its view and follows the screen's lifecycle.
 */
abstract class BaseMvpActivity<P : MvpPresenter<V>, V : BaseDetailCallback> : BaseActivity() {
    private var current: MvpPresenter<*>? = null

    abstract fun getPresenter(): MvpPresenter<*>

    fun currentPresenter(): MvpPresenter<*>? = current

    /** Runs before the presenter is made. */
    open fun onPrepare() {
    }

    /** Runs after the presenter is made. */
    open fun initView() {
    }

    open fun canSwipeBack(): Boolean = true

    /** Whether the screen keeps the default back and title behaviour. */
    open fun useDefaultBehavior(): Boolean = true

    fun logPageName(): String = pageName

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPrepare()
        val p = getPresenter() as MvpPresenter<Any>
        current = p
        p.bindIntent(intent)
        p.attachView(this)
        p.onCreate(savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        current?.onStart()
    }

    override fun onResume() {
        super.onResume()
        current?.onResume()
    }

    override fun onPause() {
        current?.onPause()
        super.onPause()
    }

    override fun onStop() {
        current?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        current?.onDestroy()
        current = null
        super.onDestroy()
    }
}
