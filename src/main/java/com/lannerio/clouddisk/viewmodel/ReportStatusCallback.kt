/*
 * Stamps the article, comment, message and refuseUserId values it was built with onto a received
 * report status, then posts it to getReportStatusLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ReportStatusEntity

class ReportStatusCallback(
    private val articleId: Int,
    private val commentId: Int,
    private val messageId: Int,
    private val refuseUserId: String,
    private val viewModel: BBSViewModel
) : (ReportStatusEntity?) -> Unit {
    override fun invoke(status: ReportStatusEntity?) {
        // A null status skips every assignment and posts null.
        status?.articleId = articleId
        status?.commentId = commentId
        status?.messageId = messageId
        status?.refuseUserId = refuseUserId
        viewModel.getReportStatusLiveData.postValue(status)
    }
}
