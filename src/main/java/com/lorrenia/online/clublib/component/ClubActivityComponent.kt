/*
 * Base presenter for the club activity that tells MvpPresenter which view interface class it
 * drives.
 */
package com.lorrenia.online.clublib.component

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class ClubActivityComponent : MvpPresenter<ClubActivityView>() {
    override fun getViewInterface(): Class<ClubActivityView> = ClubActivityView::class.java
}
