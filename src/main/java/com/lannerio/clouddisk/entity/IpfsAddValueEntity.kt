/*
 * Holds the cid that an IPFS add returns, also readable as cid2.
 */
package com.lannerio.clouddisk.entity

data class IpfsAddValueEntity(
    val cid: String? = null,
) {
    /**
     * Plain alias of cid, always equal to it.
     */
    val cid2: String?
        get() {
            return cid
        }

}
