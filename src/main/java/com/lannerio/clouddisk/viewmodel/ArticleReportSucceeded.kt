/*
 * Success callback that posts the report's status entity to live data so that observers can show
 * the outcome.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity

internal class ArticleReportSucceeded(private val model: BBSViewModel) : (RequestStatusEntity) -> Unit {
    override fun invoke(entity: RequestStatusEntity) {
        model.articleReportLiveData.postValue(
            entity
        )
    }
}
