/*
 * Data holder wrapping one integer position value named pisition, compared by value.
 */
package com.lannerio.clouddisk.event

data class HomeTabReselectedEvent(val pisition: Int)
