package com.lorrenia.framework.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.App
import java.io.File
import java.util.UUID

/** Facts about the device and this build. */
object DeviceUtils {

    @JvmStatic
    fun getAppVersion(): String = try {
        App.INSTANCE.packageManager.getPackageInfo(App.INSTANCE.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun isDebugBuild(): Boolean = App.INSTANCE.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Total RAM in bytes. */
    @JvmStatic
    fun getTotalMemory(): Long {
        val am = App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem
    }

    @JvmStatic
    fun getCpuCores(): Int = Runtime.getRuntime().availableProcessors()

    /** The highest clock of cpu0 in kHz, 0 when unknown. */
    @JvmStatic
    fun getCpuMaxFreq(): Long = try {
        File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toLong()
    } catch (e: Exception) {
        0L
    }

    @JvmStatic
    fun getScreenWidth(): Int = App.INSTANCE.resources.displayMetrics.widthPixels

    /** The device's preferred ABI ("arm64-v8a"), "" when unknown. */
    @JvmStatic
    fun getCpuAbi(): String = android.os.Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /** This install's id: made once and kept in AppSettings.deviceId. */
    @JvmStatic
    fun getDeviceId(): String {
        if (AppSettings.deviceId.isEmpty()) {
            AppSettings.deviceId = UUID.randomUUID().toString()
        }
        return AppSettings.deviceId
    }

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean = try {
        App.INSTANCE.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The system status bar's height in pixels, 0 when the system names none. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = App.INSTANCE.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** The voice engine's native libraries exist for ARM and x86 only. */
    @JvmStatic
    fun isCpuUnsupported(): Boolean = android.os.Build.SUPPORTED_ABIS.none {
        it.startsWith("arm") || it.startsWith("x86")
    }

    /** Light (white) status bar icons, for a dark page header. */
    @JvmStatic
    fun setStatusBarLightContent(activity: android.app.Activity) = setLightStatusBar(activity, false)

    /** Dark status bar icons, for a light page header. */
    @JvmStatic
    fun setStatusBarDarkContent(activity: android.app.Activity) = setLightStatusBar(activity, true)

    private fun setLightStatusBar(activity: android.app.Activity, light: Boolean) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flag = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }

    /** Vendors whose notification shade has its own colours (the custom notification views follow them). */
    @JvmStatic
    fun isCustomRom(): Boolean = android.os.Build.MANUFACTURER.lowercase() in
            setOf("xiaomi", "huawei", "honor", "oppo", "vivo", "meizu")

    @JvmStatic
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()

    /** The "network error" toast. */
    @JvmStatic
    fun showNetworkErrorToast(context: Context?) = ToastUtils.show(com.lorrenia.quasato.R.string.network_error)
}
