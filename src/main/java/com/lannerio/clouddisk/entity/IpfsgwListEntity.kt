/*
 * Groups an optional ad config with two optional gateway lists.
 */
package com.lannerio.clouddisk.entity

data class IpfsgwListEntity(
    val adv: AdvConfig?,
    val ipfsgw: List<IpfsgwEntity>?,
    val crugw: List<IpfsgwEntity>?
)
