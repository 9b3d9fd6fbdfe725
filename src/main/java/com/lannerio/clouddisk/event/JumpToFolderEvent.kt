package com.lannerio.clouddisk.event

/**
 * desc 用于首页进入云盘时timeLine跳转父级文件夹
 */
data class JumpToFolderEvent(val parentId: String = "0", val folderName: String = "")
