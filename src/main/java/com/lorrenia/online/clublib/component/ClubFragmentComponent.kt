/*
 * Base presenter for the club fragment that tells MvpPresenter which view interface class it
 * drives.
 */
package com.lorrenia.online.clublib.component

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class ClubFragmentComponent : MvpPresenter<ClubFragmentView>() {
    override fun getViewInterface(): Class<ClubFragmentView> = ClubFragmentView::class.java
}
