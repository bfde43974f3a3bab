package com.lorrenia.quasato.push

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.R

/**
 * Asks the user to turn notifications back on when a push could not be shown: a dialog over the
 * screen in front (none when the app has no screen open) whose button opens the app's
 * notification settings. One dialog at a time.
 */
object PushPermissionGuide {
    private var dialog: AlertDialog? = null

    @JvmStatic
    fun show() {
        Handler(Looper.getMainLooper()).post {
            val activity = StateManager.getInstance().topActivity ?: return@post
            if (dialog?.isShowing == true || activity.isFinishing) return@post
            dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.push_permission_guide_title)
                .setMessage(R.string.push_permission_guide_message)
                .setPositiveButton(R.string.push_permission_guide_open) { _, _ ->
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }
                .setNegativeButton(R.string.push_permission_guide_later, null)
                .show()
        }
    }
}
