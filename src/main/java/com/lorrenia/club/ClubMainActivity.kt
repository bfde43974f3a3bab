package com.lorrenia.club

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R

class ClubMainActivity : BaseActivity() {

    private val mDoubleClickInterval = 2000
    /**
     * Starting at 0 makes the first back press always show the tip.
     */
    private var mLastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_main)
    }

    /**
     * A first press, or one coming more than 2000 ms after the last, only shows the exit tip and
     * restarts the window. A second press within that window finishes the activity.
     */
    override fun onBackPressed() {
        val curTime = System.currentTimeMillis()
        if (curTime - mLastBackPressTime > mDoubleClickInterval) {
            ToastUtils.show(String.format(ResourceUtils.getString(R.string.keydown_leave_tips), ResourceUtils.getString(R.string.app_name)))
            mLastBackPressTime = System.currentTimeMillis()
            return
        }
        finish()
    }

    override fun onSetup() {

    }
}
