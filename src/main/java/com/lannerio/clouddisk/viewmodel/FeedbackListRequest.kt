/*
 * Fetches one page of feedback entries by passing params to the repository's feedbackList call;
 * the page wrapper in the response may be null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class FeedbackListRequest(private val viewModel: BBSViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): HttpResponse<BasePaging<BBSEntity>?> {
        return viewModel.repository.feedbackList(params)
    }
}
