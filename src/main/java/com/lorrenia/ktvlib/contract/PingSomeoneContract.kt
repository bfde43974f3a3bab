package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.ktv.bean.FollowersBean

/** Inviting mutual followers into the room. */
interface PingSomeoneContract {
    interface View {
        fun onFollowersLoaded(users: FollowersBean?)
        fun onLoadFailed()
        fun onLoadError()
        fun onInviteSuccess()
        fun onInviteFailed()
    }

    /** The invite dialog's name for the view. */
    interface InviteView : View

    abstract class Presenter : MvpPresenter<View>() {
        abstract fun getPresenterClass(): Class<*>?
        abstract fun loadMutualFollowers()
        abstract fun inviteToRoom(users: String)
    }
}
