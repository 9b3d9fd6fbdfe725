/*
 * Wraps an optional cid string in a data class with value-based equality.
 */
package com.lannerio.clouddisk.event

data class ShareBackEvent(val cid: String?)
