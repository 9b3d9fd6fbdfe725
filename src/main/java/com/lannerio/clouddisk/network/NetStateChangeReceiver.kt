/*
 * Maps each connectivity broadcast to a NetworkType and passes it to FileUploadManager off the
 * main thread.
 */
package com.lannerio.clouddisk.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.lannerio.framework.core.utils.NetWorkUtils
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.uploadmanager.FileUploadManager

/** On each connectivity change, tells the upload manager the network type so backups start or stop by the 4G switches. */
class NetStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) return
        val type = when {
            // Wi-Fi is tested first, so a device connected to both Wi-Fi and mobile data reports
            // NETWORK_WIFI.
            NetWorkUtils.isWifiConnected() -> NetworkType.NETWORK_WIFI
            NetWorkUtils.isConnected() -> NetworkType.NETWORK_MOBILE
            else -> NetworkType.NETWORK_NONE
        }
        // onReceive runs on the main thread, so the handler runs through runInBackground instead.
        runInBackground { FileUploadManager.getInstance().onNetWorkChange(type) }
    }

    companion object {
        /**
         * There is one shared instance, so unRegisterReceiver removes exactly the receiver that
         * registerReceiver added.
         */
        private val instance = NetStateChangeReceiver()

        @JvmStatic
        fun registerReceiver(context: Context) {
            context.registerReceiver(instance, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        @JvmStatic
        fun unRegisterReceiver(context: Context) {
            context.unregisterReceiver(instance)
        }
    }
}
