package com.lorrenia.quasato.activity

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

/** The settings screen; named in the task-root guard. Log out ends the session (LogoutHandler does the rest). */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<View>(R.id.btn_log_out).setOnClickListener { UserManager.logout(false) }
    }
}
