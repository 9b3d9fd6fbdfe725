package com.lannerio.disk.view.file.viewmodel

/**
 * 重命名请求
 */
internal suspend fun renameRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
) = model.repository.cloudFileRename(params)
