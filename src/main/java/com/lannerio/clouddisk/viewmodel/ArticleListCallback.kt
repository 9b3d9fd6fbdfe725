/*
 * Receives a paged result and posts only its data list to the view model's bbsListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging

class ArticleListCallback(private val viewModel: BBSViewModel) :
    (BasePaging<BBSEntity>?) -> Unit {
    override fun invoke(paging: BasePaging<BBSEntity>?) {
        // A null paging result posts null.
        viewModel.bbsListLiveData.postValue(paging?.data)
    }
}
