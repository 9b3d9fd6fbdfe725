package com.lannerio.clouddisk.utils

/**
 * Looks for the user's cloud disk box on the local network. The box is a device this build cannot
 * reach, so this stand-in finds none: the login dialog then keeps the hosted servers.
 */
object SearchLocalIPUtils {

    /** The box's address, or "" when no box answered. */
    fun searchIPWeb(): String = ""
}
