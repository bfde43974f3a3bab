/*
 * Abstract presenter of the club profile screen; getViewClass names ClubProfileView as its view
 * type.
 */
package com.lorrenia.quasato.general.clubprofile

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class ClubProfilePresenter : MvpPresenter<ClubProfileView>() {
    abstract fun loadProfile(userId: String)

    override fun getViewClass(): Class<*> {
        return ClubProfileView::class.java
    }
}
