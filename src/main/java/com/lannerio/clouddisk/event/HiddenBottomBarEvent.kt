/*
 * Data holder with one mutable Boolean, isShow, which receivers can change after creation.
 */
package com.lannerio.clouddisk.event

data class HiddenBottomBarEvent (var isShow: Boolean)
