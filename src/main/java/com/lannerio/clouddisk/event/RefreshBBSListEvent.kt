/*
 * Marker class with no fields or data, compared by identity rather than by value.
 */
package com.lannerio.clouddisk.event

class RefreshBBSListEvent
