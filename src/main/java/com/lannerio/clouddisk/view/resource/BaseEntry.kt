/*
 * Pairs a tag with a mutable selected flag, which starts false.
 */
package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.entity.TagEntity

data class BaseEntry constructor(val data: TagEntity, var select: Boolean = false)
