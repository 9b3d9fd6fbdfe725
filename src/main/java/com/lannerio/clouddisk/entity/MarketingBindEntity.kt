package com.lannerio.clouddisk.entity

/** The answer to binding the install to a marketing channel. */
data class MarketingBindEntity(val status: Int = 0)
