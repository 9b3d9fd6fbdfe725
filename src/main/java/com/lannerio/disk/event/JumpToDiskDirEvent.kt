/*
 * Carries a directory list that may be null, so receivers must check it.
 */
package com.lannerio.disk.event

import com.lannerio.clouddisk.entity.FileDirEntity

data class JumpToDiskDirEvent(
    val dirs: MutableList<FileDirEntity>?
)
