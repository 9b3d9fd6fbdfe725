/*
 * Suspending extension that hands the feedback parameters to the repository and returns its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

private suspend fun DynamicViewModel.addFeedbackRequest(params: HashMap<String, Any>): HttpResponse<Any?> =
    repository.addFeedback(params)
