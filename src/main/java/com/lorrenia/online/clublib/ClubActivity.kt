/*
 * Runs the club screen as an MVP activity. createPresenter builds a ClubActivityComponentImpl and
 * binds it to the launching intent. onCreate sets the club layout.
 */
package com.lorrenia.online.clublib

import android.os.Bundle
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.online.clublib.component.ClubActivityComponent
import com.lorrenia.online.clublib.component.ClubActivityView
import com.lorrenia.online.clublib.impl.ClubActivityComponentImpl

class ClubActivity : MvpActivity<ClubActivityComponent, ClubActivityView>(), ClubActivityView {

    /**
     * The presenter is bound to the intent this activity was started with.
     */
    override fun createPresenter(): ClubActivityComponent = ClubActivityComponentImpl().apply {
        bindIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.club_activity_club)
    }

    /** MvpActivity's (the loading dialog) over the view contract's empty default. */
    override fun hideLoading() = super<MvpActivity>.hideLoading()
}
