package com.lorrenia.framework.utils

import android.os.Build

/** A one-line description of the device and system, for SDKs that want one. */
object DeviceInfoUtils {

    @JvmStatic
    fun getDeviceInfo(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}); ${DeviceUtils.getCpuAbi()}"
}
