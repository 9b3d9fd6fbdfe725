/*
 * Suspending extension that hands the report parameters to the repository and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

private suspend fun DynamicViewModel.addReportRequest(params: HashMap<String, Any>): HttpResponse<Any?> =
    repository.addReport(params)
