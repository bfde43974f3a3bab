package com.lorrenia.framework.device

import android.os.Build
import com.lorrenia.framework.App

/** The app's build facts the payment API is told: version code and distribution channel. */
object DeviceInfo {
    @JvmStatic
    fun versionCode(): Int = try {
        val info = App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
    } catch (e: Exception) {
        0
    }

    /** The app is distributed and paid through Google Play. */
    @JvmStatic
    fun channel(): String = "google_play"
}
