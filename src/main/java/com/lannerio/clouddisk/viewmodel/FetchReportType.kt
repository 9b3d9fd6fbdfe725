/*
 * Asks the repository for report types and returns a response carrying a nullable list of strings.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun DynamicViewModel.fetchReportType(): HttpResponse<out List<String>?> {
    return repository.getReportType()
}
