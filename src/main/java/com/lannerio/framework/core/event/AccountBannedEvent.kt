/*
 * Data class holding one mutable message string whose default lets it be built with no arguments.
 */
package com.lannerio.framework.core.event

data class AccountBannedEvent(var message: String = "")
