/*
 * Invokable request that turns its four constructor values into a params map on every call and
 * returns the repository's report-status response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ReportStatusEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ReportStatusRequest(
    private val viewModel: BBSViewModel,
    private val articleId: Int,
    private val commentId: Int,
    private val messageId: Int,
    private val refuseUserId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<ReportStatusEntity?> {
        // A new map is built per invocation, so calls share no mutable state.
        val params = hashMapOf<String, Any>()
        params["articleId"] = articleId
        params["commentId"] = commentId
        params["messageId"] = messageId
        params["refuseUserId"] = refuseUserId
        return viewModel.repository.getReportStatus(params)
    }
}
