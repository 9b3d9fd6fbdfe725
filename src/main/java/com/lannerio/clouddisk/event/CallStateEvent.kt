/*
 * Immutable data holder pairing an integer state with an optional ChatSessionEntity, which may be
 * null.
 */
package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.ChatSessionEntity

data class CallStateEvent(val state: Int, val chatMedia: ChatSessionEntity?)
