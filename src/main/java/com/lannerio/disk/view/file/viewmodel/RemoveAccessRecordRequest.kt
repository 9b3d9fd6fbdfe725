/*
 * Suspending call that wraps type and fileIds into one map and sends it through
 * model.repository.removeAccessRecord.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * 删除访问记录
 */
internal suspend fun removeAccessRecordRequest(
    model: FileViewModel,
    type: Int,
    fileIds: List<String>
): HttpResponse<out Any?> {
    return model.repository.removeAccessRecord(hashMapOf(
        "type" to type,
        "fileIds" to fileIds
    ))
}
