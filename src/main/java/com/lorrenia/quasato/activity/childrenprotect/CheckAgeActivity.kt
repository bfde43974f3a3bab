package com.lorrenia.quasato.activity.childrenprotect

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.base.BaseActivity

/** The age check; named in the task-root guard. */
class CheckAgeActivity : BaseActivity() {
    companion object {
        /** fromNux: opened as a new-user step; source: who asked for the check. */
        @JvmStatic
        fun launch(context: Context, fromNux: Boolean, source: Int) {
            val intent = Intent(context, CheckAgeActivity::class.java)
                .putExtra("from_nux", fromNux)
                .putExtra("source", source)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
