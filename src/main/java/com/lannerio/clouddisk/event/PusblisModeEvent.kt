/*
 * Data holder wrapping one integer publishMode, with value-based equality and a generated copy().
 */
package com.lannerio.clouddisk.event

data class PusblisModeEvent(val publishMode: Int)
