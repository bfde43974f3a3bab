/*
 * Shows one user's following or followers list. It reads the boolean "is_following" and string
 * "userId" extras, picks the title from the boolean, and places a ClubFollowFragment built from
 * both into the container. The back icon finishes the screen.
 */
package com.lorrenia.club.follow

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.live.R

class ClubFollowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lorrenia.quasato.R.layout.club_activity_follow)
        ButterKnife.bind(this)

        val isFollow = intent.getBooleanExtra("is_following", false)

        backIv.setOnClickListener {
            finish()
        }

        titleTv.text =
            if (isFollow) ResourceUtils.getString(com.lorrenia.ktvlib.R.string.club_following)
            else ResourceUtils.getString(com.lorrenia.ktvlib.R.string.club_followers)

        // A missing userId becomes an empty string and is passed to the fragment unchanged; a
        // missing "is_following" extra means false, so the followers title is shown.
        val uid = intent.getStringExtra("userId") ?: ""
        val followFragment = ClubFollowFragment.newInstance(uid, isFollow)
        supportFragmentManager.beginTransaction().replace(com.lorrenia.quasato.R.id.club_settings_container, followFragment).commit()
    }

    private val backIv: ImageView by bindView(R.id.back_iv)
    private val titleTv: TextView by bindView(com.lorrenia.chatlib.R.id.title_tv)
}
