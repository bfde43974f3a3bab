/*
 * Turns system connectivity broadcasts into a simple connected or not connected callback on a
 * ConnectivityListener. A caller starts delivery with register and stops it with unregister. On
 * each broadcast, the network info carried in the intent is only logged. The state passed on comes
 * from a fresh query of the active network.
 */
package com.lorrenia.imsdk.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lorrenia.imsdk.internal.Logger

class NetworkReceiver(
    val context: Context,
    private var listener: ConnectivityListener?
) : BroadcastReceiver() {

    /**
     * This is resolved on first use, so the system service is looked up only once a broadcast
     * arrives.
     */
    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override fun onReceive(context: Context, intent: Intent) {
        val netInfo = intent.getParcelableExtra<NetworkInfo>("networkInfo")
        Logger.info(TAG,
            "onReceive, Connected: ${netInfo?.isConnected}, type: ${netInfo?.typeName}-${netInfo?.subtypeName}")
        // The active network decides the reported state, because the broadcast's own extra may
        // describe a different network.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        Logger.info(TAG,
            "chkActive, Connected: ${activeNetworkInfo?.isConnected}, type: ${activeNetworkInfo?.typeName}-${activeNetworkInfo?.subtypeName}")
        // With no active network this reports false, and with a null listener nothing is notified.
        listener?.onConnectivityChanged(activeNetworkInfo?.isConnected == true)
    }

    fun register() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(this, intentFilter)
        } catch (ex: Exception) {
            // Registration failures are logged and swallowed rather than thrown to the caller.
            Logger.error(TAG, "register", ex)
        }
    }

    fun unregister() {
        try {
            // Unregistering a receiver that is not registered throws, for example on a second
            // call, and that is logged here.
            context.unregisterReceiver(this)
        } catch (ex: Exception) {
            Logger.error(TAG, "unregister", ex)
        }
    }

    companion object {
        private const val TAG = "imsdk-Network"
    }

    interface ConnectivityListener {
        /**
         * 状态改变，true: 可用，false: 不可用
         */
        fun onConnectivityChanged(state: Boolean)
    }
}
