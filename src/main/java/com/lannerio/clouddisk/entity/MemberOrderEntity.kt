package com.lannerio.clouddisk.entity

/** A membership order's state and the points balance after it. */
data class MemberOrderEntity(
    val status: Int = 0,
    val integralBalance: Long = 0
)
