/*
 * Data holder wrapping a single integer count, compared by value, with a generated copy().
 */
package com.lannerio.clouddisk.event

data class PrivateUnreadMsgCountEvent(val count: Int)
