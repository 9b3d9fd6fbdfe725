/*
 * Posts the data list from a page of BBSEntity results to bbsListLiveData, or null when no page
 * arrives; postValue allows the call from a background thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging

class BbsArticleListHandler(private val viewModel: BBSViewModel) :
    (BasePaging<BBSEntity>?) -> Unit {

    override fun invoke(paging: BasePaging<BBSEntity>?) {
        viewModel.bbsListLiveData.postValue(paging?.data)
    }
}
