/*
 * Fetches one article's detail by passing the parameters straight to the repository and returning
 * its response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.articleDetailRequest(params: HashMap<String, Any?>): HttpResponse<BBSEntity?> =
    repository.articleDetail(params)
