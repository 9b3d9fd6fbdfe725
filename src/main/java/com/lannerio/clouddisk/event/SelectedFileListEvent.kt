/*
 * Passes the sender's ArrayList reference itself, not a copy, together with an integer type that
 * defaults to 1.
 */
package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.FileEntity

data class SelectedFileListEvent(val list: ArrayList<FileEntity>, val type: Int = 1)
