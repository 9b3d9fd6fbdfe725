/*
 * Fetches a paged article list through the repository and returns the paging wrapper rather than a
 * bare list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.bbsArticleListRequest(params: HashMap<String, Any?>): HttpResponse<BasePaging<BBSEntity>?> =
    repository.bbsArticleList(params)
