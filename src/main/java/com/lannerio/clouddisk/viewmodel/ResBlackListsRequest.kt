/*
 * Sends the blacklist parameters to the repository's add call and returns its raw response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.resBlackListsRequest(params: HashMap<String, Any?>): HttpResponse<Any?> =
    repository.addResBlackLists(params)
