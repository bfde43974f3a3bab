/*
 * Checks and requests a fixed set of permissions through a fragment and turns the result into one
 * callback. The owner has to forward its fragment's onRequestPermissionsResult here, since the
 * helper registers nothing itself. After release, every check reports false and request does
 * nothing.
 */
package com.lorrenia.quasato.general.recorder.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks a fragment's user for the recording permissions. The callback hears the result of a
 * request: the permissions granted, or a denial.
 */
class AudioPermissionHelper private constructor(
    private var fragment: Fragment?,
    private var callback: Callback?,
    private val permissions: Array<out String>
) {
    interface Callback {
        fun onGranted(granted: Set<String>)
        fun onDenied()
    }

    fun hasPermission(permission: String): Boolean {
        val context = fragment?.context ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun isGranted(): Boolean = permissions.all { hasPermission(it) }

    /** False once the user chose not to be asked again. */
    fun canRequest(): Boolean {
        val f = fragment ?: return false
        // Before the first request, any missing permission can be asked for; afterwards, only one
        // for which the fragment still shows a rationale, because Android stops showing it once
        // further asks are refused.
        return permissions.any { !hasPermission(it) && (!asked || f.shouldShowRequestPermissionRationale(it)) }
    }

    private var asked = false

    fun request() {
        val f = fragment ?: return
        asked = true
        f.requestPermissions(permissions, REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // Pairs each returned permission with its result by index; a missing result counts as not
        // granted.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }.toSet()
        // Granted needs at least one grant in this result and every permission of the set now
        // held; a cancelled request with empty arrays reports onDenied.
        if (granted.isNotEmpty() && isGranted()) callback?.onGranted(granted) else callback?.onDenied()
    }

    fun release() {
        fragment = null
        callback = null
    }

    companion object {
        /**
         * Results carrying any other code are ignored, so it must differ from the fragment's other
         * request codes.
         */
        const val REQUEST_CODE = 0x5A1

        @JvmStatic
        fun create(fragment: Fragment, callback: Callback?, vararg permissions: String): AudioPermissionHelper =
            AudioPermissionHelper(fragment, callback, permissions)
    }
}
