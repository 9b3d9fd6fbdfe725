package com.lannerio.clouddisk.event

// 刷新文件类列表
data class RefreshFileListEvent(val parentId: String="0",val folderName:String="")
