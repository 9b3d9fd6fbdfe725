/*
 * Success callback that publishes a loaded article list, exactly as received, to the view model's
 * live data.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity

internal class ArticleListSucceeded(private val model: BBSViewModel) : (List<BBSEntity>) -> Unit {
    override fun invoke(list: List<BBSEntity>) {
        model.articleListLiveData.postValue(
            list
        )
    }
}
