/*
 * Shows a welcome screen with a friend's avatar and stage name taken from
 * UserManager.gpUserConfig, and a button that opens ClubProfileFullNameActivity to begin filling
 * in the profile. The views are bound lazily and filled once in onCreate.
 */
package com.lorrenia.club.user.login

import android.os.Bundle
import android.widget.TextView
import com.lorrenia.common.view.LoadingView
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager

class ClubWelcomeActivity : BaseActivity() {

    private val loadingView by lazy {
        LoadingView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_welcome)
        goSetProfile.setOnClickListener {
            ClubProfileFullNameActivity.start(this)
        }

        // The data comes from gpUserConfig, not userConfig. When it is null, neither the image nor
        // the name is loaded, and both views keep their layout content.
        UserManager.gpUserConfig?.let { userModel ->
            GlideImageLoader.with(this).load(userModel.avatar)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.singer_place_holder)
                    .into(friendIcon)
            friendName.text = userModel.stageName
        }
    }


    private val friendIcon: CircleImageView by bindView(R.id.friend_icon)

    private val friendName: TextView by bindView(R.id.friend_name)

    private val goSetProfile: TextView by bindView(R.id.go_set_profile)

    companion object
}
