/*
 * Wraps a single notification extras string as an immutable event value.
 */
package com.lannerio.clouddisk.entity

data class PushExtraEvent (val notificationExtras: String){}
