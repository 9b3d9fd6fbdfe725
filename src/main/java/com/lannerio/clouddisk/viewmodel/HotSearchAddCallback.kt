/*
 * Receives any result and ignores it, so nothing gets published.
 */
package com.lannerio.clouddisk.viewmodel

private class HotSearchAddCallback : (Any?) -> Unit {

    override fun invoke(data: Any?) {

    }
}
