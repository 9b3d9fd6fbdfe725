package com.lannerio.clouddisk.entity

/** Whether a user is blocked (status as the server gives it). */
data class BlackStatusEntity(val status: Int = 0)
