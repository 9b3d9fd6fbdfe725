/*
 * Pairs an ok string with a value that may be null.
 */
package com.lannerio.clouddisk.entity

data class IpfsAddResponse(
    val ok:String,
    val value: IpfsAddValueEntity?
)
