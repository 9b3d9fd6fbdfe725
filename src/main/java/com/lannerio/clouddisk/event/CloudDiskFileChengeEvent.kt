/*
 * Data holder carrying a single Boolean flag, isEmpty, compared by value.
 */
package com.lannerio.clouddisk.event

data class CloudDiskFileChengeEvent(val isEmpty: Boolean)
