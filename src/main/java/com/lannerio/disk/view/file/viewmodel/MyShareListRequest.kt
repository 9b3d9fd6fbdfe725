/*
 * Suspending call that hands params straight to model.repository.myShareList and returns its paged
 * response unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

/**
 * 我的分享列表
 */
internal suspend fun myShareListRequest(
    model: FileViewModel,
    params: HashMap<String, Any>
): HttpResponse<BasePaging<ShareDetailEntity>?> {
    // Callers need a coroutine to invoke this.
    return model.repository.myShareList(params)
}
