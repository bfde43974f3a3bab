package com.lorrenia.ktvlib.contract

import com.lorrenia.framework.base.mvp.MvpPresenter

/** Loads the profile of a room member for the in-room member card. */
abstract class ProfilePresenter : MvpPresenter<ProfileView>() {
    abstract fun refreshProfile(userId: String)
}
