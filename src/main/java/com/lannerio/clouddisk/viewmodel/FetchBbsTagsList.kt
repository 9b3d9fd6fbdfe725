/*
 * Suspending call that takes no parameters and returns the repository's paged tag-list response
 * unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

suspend fun BBSViewModel.fetchBbsTagsList(): HttpResponse<BasePaging<TagEntity>?> {
    return repository.bbsTagsList()
}
