/*
 * Three states, from Wi-Fi down to no connection at all.
 */
package com.lannerio.clouddisk.network

/** The kind of network the device is on, as the upload managers' network-change handlers get it. */
enum class NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NONE
}
