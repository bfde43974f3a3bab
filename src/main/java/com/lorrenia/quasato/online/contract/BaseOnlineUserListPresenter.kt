/*
 * Subclasses carry out loading and the other actions and report back through View's callbacks.
 * Every Disposable handed to addDisposable is kept in one CompositeDisposable, which disposeAll
 * clears.
 */
package com.lorrenia.quasato.online.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The presenter of a room's online-user list, and the view it drives. */
abstract class BaseOnlineUserListPresenter : MvpPresenter<BaseOnlineUserListPresenter.View>() {
    private val disposables = CompositeDisposable()

    /**
     * A null disposable is ignored. disposeAll uses clear rather than dispose, so the composite
     * keeps accepting new disposables afterwards and loading can start again.
     */
    override fun addDisposable(disposable: Disposable?) {
        if (disposable != null) disposables.add(disposable)
    }

    /** Ends every request still running. */
    fun disposeAll() = disposables.clear()

    abstract fun loadData(refresh: Boolean)

    abstract fun setBlockedUids(hashSet: Set<Long>?)

    abstract fun openFamilyPrivilege()

    abstract fun release()

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError(msg: String?)
        fun showEmpty()
        fun showUsers(users: List<UserInfo>, total: Int, nobleCount: Int, hasMore: Boolean)
        fun finishLoadMore()
        fun onFamilyPrivilegeOpened()
    }
}
