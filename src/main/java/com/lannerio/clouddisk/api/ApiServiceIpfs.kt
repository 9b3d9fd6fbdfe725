/*
 * Holds one NewTestNode, built on first access under a lock and then shared.
 */
package com.lannerio.clouddisk.api

import core.NewTestNode

class ApiServiceIpfs private constructor() {
    companion object {
        val instance: NewTestNode by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewTestNode()
        }
    }

}
