/*
 * Hands the parameter map to repository.findLv1Comment and returns the response as is, without
 * checking success or unwrapping the nullable paging.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.fetchLv1Comment(params: HashMap<String, Any>): HttpResponse<BasePaging<CommentEntity>?> {
    return repository.findLv1Comment(params)
}
