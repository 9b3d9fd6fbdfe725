/*
 * Asks the repository for an article count and returns it as a nullable integer.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.articleStatsRequest(params: HashMap<String, Any?>): HttpResponse<Int?> =
    repository.articleStats(params)
