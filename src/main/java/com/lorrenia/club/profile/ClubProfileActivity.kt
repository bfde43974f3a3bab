/*
 * Hosts a club profile screen for the user id passed in the "userId" extra, placing a
 * ClubProfileFragment for that user into the container. When the profile is the signed-in user's
 * own, share and setting buttons appear. Share copies the share URL cached in AppSettings to the
 * clipboard, and fetchShareInfo refreshes that cached URL and the button's visibility from the
 * server. Other users' profiles hide both buttons.
 */
package com.lorrenia.club.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lorrenia.club.bean.ClubShareInfoMode
import com.lorrenia.club.user.util.ClipboardUtils
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.clubprofile.ClubProfileFragment
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityLauncher
import io.reactivex.android.schedulers.AndroidSchedulers

class ClubProfileActivity : BaseActivity() {
    private val backIv: ImageView by bindView(R.id.iv_back)
    private val shareIv: ImageView by bindView(R.id.iv_share)
    private val settingIv: ImageView by bindView(R.id.iv_setting)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.club_activity_profile)
        backIv.setOnClickListener { finish() }
        // finish() only schedules the close, so the return is needed to keep the fragment
        // transaction and button setup from running without a user id.
        val userId = intent.getStringExtra("userId") ?: run {
            finish()
            return
        }
        val profileFragment = ClubProfileFragment.newInstance(userId)
        supportFragmentManager
                .beginTransaction().replace(R.id.club_profile_container, profileFragment).commit()
        if (UserManager.UserFollowManagerInstance.isMe(userId)) {//是自己
            // Visibility first follows the URL already cached in AppSettings, so the button can
            // show before fetchShareInfo answers.
            shareIv.visibility = if (AppSettings.clubShareUrlAddress.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            settingIv.visibility = View.VISIBLE
            fetchShareInfo()
            shareIv.setOnClickListener {
                // Reads AppSettings at click time, so it copies the URL from fetchShareInfo if
                // that request has finished.
                ClipboardUtils.copy(this, AppSettings.clubShareUrlAddress)
                ToastUtils.show("分享链接已复制")
            }
            settingIv.setOnClickListener {
                ActivityLauncher.launchSetting(this)
            }
        } else {
            shareIv.visibility = View.GONE
            settingIv.visibility = View.GONE
        }
    }

    private fun fetchShareInfo() {
        val observable = QuasaToApplication.getApplicationComponent().httpClient.getClubShareInfo()
                .compose(AsyncSchedulers.applySchedulers())
                .observeOn(AndroidSchedulers.mainThread())
        // Only onSuccess acts; failure, cancel and finish leave the cached URL and the button as
        // they were. The subscription goes to addDisposable so it is disposed with the activity's
        // others.
        observable.subscribeWith(object : ApiCallback<ClubShareInfoMode>() {
            override fun onSuccess(modelResult: ClubShareInfoMode) {
                // A null share URL is stored as an empty string, which also hides the button on
                // the next opening.
                AppSettings.clubShareUrlAddress = modelResult.androidShareUrl ?: ""
                shareIv.visibility = if (modelResult.androidShareUrl.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun onFinish() {
            }

            override fun onCancel() {
            }

            override fun onFailure(i: Int, s: String?) {
            }

        })?.let { addDisposable(it.getDisposable()) }
    }

    companion object
}
