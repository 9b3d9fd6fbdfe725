/*
 * Passes the delete parameters unchanged to the repository and returns its untyped response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.deleteCommentRequest(params: HashMap<String, Any>): HttpResponse<*> {
    return repository.deleteComment(params)
}
