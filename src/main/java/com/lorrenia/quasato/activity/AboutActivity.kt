/*
 * Fills the version line by formatting the about_version string with the installed app version
 * once the layout is set.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import android.widget.TextView
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.quasato.R

/** About us (imy://about): the app's name and version. */
class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The view lookup only finds the text view after setContentView has inflated the layout.
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.about_version, DeviceUtils.getAppVersion())
    }
}
