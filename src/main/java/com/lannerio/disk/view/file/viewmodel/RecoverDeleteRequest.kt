package com.lannerio.disk.view.file.viewmodel

/**
 * 恢复删除
 */
internal suspend fun recoverDeleteRequest(
    model: FileViewModel,
    params: HashMap<String, Any?>
) = model.repository.recoverDelete(params)
