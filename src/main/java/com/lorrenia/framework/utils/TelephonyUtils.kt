package com.lorrenia.framework.utils

import android.content.Context
import android.telephony.TelephonyManager

object TelephonyUtils {

    /** The network operator's MCC+MNC ("46001"), or "" without a SIM network. */
    @JvmStatic
    fun getMccMnc(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return tm.networkOperator ?: ""
    }
}
