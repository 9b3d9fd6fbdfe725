/*
 * Suspends on repository.findComment with the caller's parameter map and returns the response as
 * is; its comment paging is typed nullable.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.fetchComment(params: HashMap<String, Any>): HttpResponse<BasePaging<CommentEntity>?> {
    return repository.findComment(params)
}
