package com.lannerio.disk.view.file.viewmodel

/**
 * 恢复分享
 */
internal suspend fun resumeShareRequest(
    model: FileViewModel,
    params: HashMap<String, Any>
) = model.repository.resumeShare(params)
