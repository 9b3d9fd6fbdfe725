/*
 * Sends a report on an article through the repository and returns the resulting status response
 * unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.articleReportRequest(params: HashMap<String, Any?>): HttpResponse<RequestStatusEntity> =
    repository.articleReport(params)
