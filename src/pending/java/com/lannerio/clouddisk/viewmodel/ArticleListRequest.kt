package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * Returns the repository's list response with params forwarded unchanged.
 */
internal suspend fun BBSViewModel.articleListRequest(params: HashMap<String, Any?>): HttpResponse<List<BBSEntity>> =
    repository.articleList(params)
