/*
 * Suspending extension that passes the comment parameters to the repository and returns its
 * response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.HttpResponse

private suspend fun DynamicViewModel.addCommentRequest(params: HashMap<String, Any>): HttpResponse<CommentEntity?> =
    repository.addComment(params)
