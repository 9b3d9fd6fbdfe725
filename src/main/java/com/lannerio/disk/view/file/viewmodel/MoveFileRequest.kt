package com.lannerio.disk.view.file.viewmodel

/**
 * 移动文件
 */
internal suspend fun moveFileRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
) = model.repository.moveFile(params)
