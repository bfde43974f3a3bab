/*
 * Screen shell for club user search; it only inflates activity_club_user_search and adds no logic
 * of its own.
 */
package com.lorrenia.club.search

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.quasato.R

class ClubSearchUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_user_search)
    }
}
