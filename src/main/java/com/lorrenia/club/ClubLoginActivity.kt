/*
 * Splash screen with three text links: once activity_club_splash is inflated, each link opens a
 * different screen: the club home, phone-number entry through its Launcher, or the VoiceX splash.
 * None of them calls finish(), so this screen stays on the back stack.
 */
package com.lorrenia.club

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.club.user.login.ClubInputPhoneActivity
import com.lorrenia.framework.utils.view.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.voicex.activity.VoiceXSplashActivity

class ClubLoginActivity : AppCompatActivity() {

    private val splashInvite: TextView by ViewFinder.bindView(this, R.id.splash_invite)
    private val splashGetUserName: TextView by ViewFinder.bindView(this, R.id.splash_get_username)
    private val splashWelcome: TextView by ViewFinder.bindView(this, R.id.splash_welcome)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated before any listener is set, so the bound ids resolve in it.
        setContentView(R.layout.activity_club_splash)
        splashInvite.setOnClickListener {
            startActivity(Intent(this, ClubMainActivity::class.java))
        }

        splashGetUserName.setOnClickListener {
            ClubInputPhoneActivity.Launcher.start(this)
        }

        splashWelcome.setOnClickListener {
            // Go to VoiceX activity
            startActivity(Intent(this, VoiceXSplashActivity::class.java))
        }
    }
}
