/*
 * Forwards the caller's parameter map unchanged to the repository's pay-member-channels call, and
 * the returned list may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayMemberChannelEntity
import com.lannerio.framework.core.entity.HttpResponse

internal suspend inline fun UserViewModel.payMemberChannelsRequest(params: HashMap<String, Any?>): HttpResponse<List<PayMemberChannelEntity>?> =
    repository.payMemberChannels(params)
