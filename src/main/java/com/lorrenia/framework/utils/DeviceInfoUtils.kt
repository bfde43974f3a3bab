package com.lorrenia.framework.utils

import android.os.Build

/** A one-line description of the device for SDK set-up. */
object DeviceInfoUtils {

    /** "manufacturer model/Android release/SDK level". */
    @JvmStatic
    fun getDeviceInfo(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}/Android ${Build.VERSION.RELEASE}/${Build.VERSION.SDK_INT}"
}
