/*
 * Suspends on repository.commentList with the caller's parameter map and returns its response,
 * whose paging of comments may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.fetchCommentList(params: HashMap<String, Any>): HttpResponse<BasePaging<CommentEntity>?> {
    return repository.commentList(params)
}
