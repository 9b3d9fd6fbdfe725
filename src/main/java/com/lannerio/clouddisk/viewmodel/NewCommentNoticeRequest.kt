/*
 * Wraps the repository's newCommentNotice call as a suspending function run with a CoroutineScope
 * receiver. It sends the parameter map given at construction and ignores the scope.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentNoticeListEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class NewCommentNoticeRequest(val viewModel: BBSViewModel, val params: @JvmSuppressWildcards HashMap<String, Any>) : suspend CoroutineScope.() -> HttpResponse<CommentNoticeListEntity?> {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.newCommentNotice(params)
}
