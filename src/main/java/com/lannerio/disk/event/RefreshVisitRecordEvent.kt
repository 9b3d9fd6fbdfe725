/*
 * Carries one integer type, compared by value because it is a data class.
 */
package com.lannerio.disk.event

data class RefreshVisitRecordEvent(
    val type: Int
)
