package com.lorrenia.quasato.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorrenia.voicex.activity.VoiceXSplashActivity

/**
 * The older splash entry (push and chat open it by name): it hands its intent on to the app's splash,
 * VoiceXSplashActivity, and closes.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClass(this, VoiceXSplashActivity::class.java))
        finish()
    }

    companion object {
        /** True when this run of the app was opened through a deep link. */
        @JvmStatic
        var openedByDeepLink = false
    }
}
