/*
 * Data holder wrapping one MapLocationEntity, which must be non-null and is compared by value.
 */
package com.lannerio.clouddisk.event

data class MapLocatiionEvent(val entity: MapLocationEntity)
