/*
 * Passes the block parameters unchanged to the view model's repository and returns its HTTP
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal suspend fun BBSViewModel.addBlockRequest(params: HashMap<String, Any?>): HttpResponse<Any?> =
    repository.addBlock(params)
