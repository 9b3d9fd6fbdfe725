/*
 * Suspends on the repository's notice-list call and returns its response without changes.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.noticeListRequest(): HttpResponse<List<NoticeEntity>> = repository.noticeList()
