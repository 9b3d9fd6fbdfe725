/*
 * Groups upload items with their parent id and an optional parent folder name.
 */
package com.lannerio.disk.event

import com.lannerio.album.UploadBaseData

data class UploadFileEvent(
    val parentId: String,
    val parentFolderName: String?,
    val list: List<UploadBaseData>
)
