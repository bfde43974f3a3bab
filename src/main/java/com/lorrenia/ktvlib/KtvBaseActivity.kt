/*
 * Base activity for the KTV screens, holding the per-screen UI message handler and optional
 * keep-screen-on handling. onCreate marks the screen created and builds a KtvHandler before the
 * framework's own onCreate runs. onDestroy releases the screen-keeper handle, if one was taken,
 * and the handler before the framework teardown. dispatchMessage forwards messages to that
 * handler.
 */
package com.lorrenia.ktvlib

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.WindowManager
import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.BaseMvpActivity
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.screen.ScreenKeeper
import com.lorrenia.ktvlib.manager.BubbleUsageStore
import com.lorrenia.ktvlib.manager.KtvHandler
import com.lorrenia.ktvlib.preference.KtvHelper

/**
 * ktv页面的父类
 */
abstract class KtvBaseActivity<P : MvpPresenter<V>, V : BaseDetailCallback> : BaseMvpActivity<P, V>() {

    @Suppress("PropertyName")
    protected val TAG: String = javaClass.simpleName

    private var screenKeeperHandle: ScreenKeeper.Handle? = null
    private var created = false

    /**
     * UI 事件回调
     */
    var handler: KtvHandler? = null
        /**
         * Only this class assigns the handler: it is set in onCreate and is null before then.
         */
        private set

    val ktvHelper: KtvHelper = BubbleUsageStore.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        created = true
        // Built before super.onCreate so anything that runs from the framework's onCreate already
        // sees a non-null handler.
        handler = KtvHandler(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun onDestroy() {
        // Non-null only if setupScreenKeeper ran on API 18 or higher; otherwise this release is
        // skipped.
        screenKeeperHandle?.release()
        handler?.release()
        super.onDestroy()
    }

    /**
     * 添加防止息屏的处理
     */
    protected fun setupScreenKeeper() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Below API 18 only the window flag keeps the screen on, and no handle is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            screenKeeperHandle = ScreenKeeper.keep(this)
        }
    }

    /**
     * created becomes true at the start of onCreate and is never reset, so swipe-back is refused
     * once the screen exists.
     */
    override fun canSwipeBack(): Boolean {
        return !created
    }

    /**
     * Messages are dropped while the handler is null, i.e. before onCreate.
     */
    open fun dispatchMessage(msg: Message) {
        handler?.handleMessage(msg)
    }

    /** True once the screen is finishing. */
    fun isExiting(): Boolean = isFinishing

    companion object

}
