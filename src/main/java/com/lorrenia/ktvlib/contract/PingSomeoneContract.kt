package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.ktv.bean.FollowersBean

/** Inviting mutual followers into the room. */
interface PingSomeoneContract {
    interface View {
        fun showFollowers(bean: FollowersBean)
        fun showFollowersError()
        fun showFollowersNetworkError()
        fun onInviteSuccess()
        fun onInviteFailed()
    }

    /** The invite dialog's names for the same view: a failed load is its load failure or error. */
    interface InviteView : View {
        fun onFollowersLoaded(users: FollowersBean?)
        fun onLoadFailed()
        fun onLoadError()

        override fun showFollowers(bean: FollowersBean) = onFollowersLoaded(bean)
        override fun showFollowersError() = onLoadFailed()
        override fun showFollowersNetworkError() = onLoadError()
    }

    abstract class Presenter : MvpPresenter<View>() {
        abstract fun getPresenterClass(): Class<*>?
        abstract fun loadMutualFollowers()
        abstract fun inviteToRoom(users: String)
    }
}
