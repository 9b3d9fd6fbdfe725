/*
 * Suspending call that passes params to repository.commentDetail and returns its response, whose
 * comment may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchCommentDetail(params:HashMap<String,Any>): HttpResponse<CommentEntry?> {
    return repository.commentDetail(params)
}
