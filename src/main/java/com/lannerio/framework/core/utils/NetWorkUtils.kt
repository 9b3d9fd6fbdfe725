/*
 * Answers connectivity questions from the capabilities of the active network, fetching
 * ConnectivityManager from the application context on each access. A missing network or
 * capabilities object counts as false.
 */
package com.lannerio.framework.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.lannerio.framework.core.BaseApp

object NetWorkUtils {
    private val connectivity: ConnectivityManager
        get() = BaseApp.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Checks only that the network offers internet, not that it was validated as reaching it.
     */
    @JvmStatic
    fun isConnected(): Boolean =
        connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** True when the active network is Wi-Fi (the backups run on it unless 4G is allowed). */
    @JvmStatic
    fun isWifiConnected(): Boolean =
        connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}
