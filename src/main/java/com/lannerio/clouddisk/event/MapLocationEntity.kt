/*
 * Data holder pairing two non-null strings, locale and area, compared by value.
 */
package com.lannerio.clouddisk.event

data class MapLocationEntity(val locale: String, val area: String)
