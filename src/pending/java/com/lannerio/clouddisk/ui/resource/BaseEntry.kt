package com.lannerio.clouddisk.ui.resource

import com.lannerio.clouddisk.entity.TagEntity

/**
 * 带选中状态的tag条目
 */
data class BaseEntry(val data:TagEntity,var select :Boolean = false)
