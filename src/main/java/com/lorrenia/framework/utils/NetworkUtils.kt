/*
 * Reports whether the active network is connected, using the given context or else the
 * application. Having no active network counts as unavailable.
 */
package com.lorrenia.framework.utils

import android.content.Context
import android.net.ConnectivityManager
import com.lorrenia.framework.App

/** Whether the device has a working network connection. */
object NetworkUtils {
    @JvmStatic
    @JvmOverloads
    fun isNetworkAvailable(context: Context? = null): Boolean {
        val cm = (context ?: App.INSTANCE).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
