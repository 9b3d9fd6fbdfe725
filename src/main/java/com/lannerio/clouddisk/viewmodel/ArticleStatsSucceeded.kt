/*
 * Success callback that posts the count, which may be null, to the stats live data.
 */
package com.lannerio.clouddisk.viewmodel

internal class ArticleStatsSucceeded(private val model: BBSViewModel) : (Int?) -> Unit {
    override fun invoke(count: Int?) = model.articleStatsLiveData.postValue(count)
}
