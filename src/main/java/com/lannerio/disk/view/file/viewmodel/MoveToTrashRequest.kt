package com.lannerio.disk.view.file.viewmodel

/**
 * 移到回收站
 */
internal suspend fun moveToTrashRequest(
    model: FileViewModel,
    params: HashMap<String, Any>
) = model.repository.moveToTrash(params)
